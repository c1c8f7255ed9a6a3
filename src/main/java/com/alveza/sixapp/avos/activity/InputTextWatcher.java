/*
 * Keeps the send button's enabled state in step with the input text after each edit.
 */
package com.alveza.sixapp.avos.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The send button is enabled only while there is text to send.
 */
public class InputTextWatcher implements TextWatcher {
    private final ThreadActivity activity;

    public InputTextWatcher(ThreadActivity activity) {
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
        // The text is trimmed before its length is checked, so input such as "   " leaves the
        // button disabled.
        activity.sendButton.setEnabled(s.toString().trim().length() > 0);
    }
}
