package com.alveza.sixapp.ui.extend;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * A dialog built in one order when it is first shown: window, content view, views, then the
 * content they show.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        initContentView();
        findViews();
        updateContent();
    }

    protected void setupWindow() {
    }

    protected abstract void initContentView();

    protected void findViews() {
    }

    protected void updateContent() {
    }
}
