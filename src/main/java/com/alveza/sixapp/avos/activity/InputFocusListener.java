package com.alveza.sixapp.avos.activity;

import android.view.View;

/**
 * When the input gets the focus, the list scrolls to the last comment.
 */
public class InputFocusListener implements View.OnFocusChangeListener {
    private final ThreadActivity activity;

    public InputFocusListener(ThreadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.listView.setSelection(activity.adapter.getCount());
        }
    }
}
