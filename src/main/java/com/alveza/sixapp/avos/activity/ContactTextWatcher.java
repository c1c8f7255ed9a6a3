package com.alveza.sixapp.avos.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the thread's contact (mail or QQ number) as the user types it.
 */
public class ContactTextWatcher implements TextWatcher {
    private final ThreadActivity activity;

    public ContactTextWatcher(ThreadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.feedbackThread.setContact(s.toString());
    }
}
