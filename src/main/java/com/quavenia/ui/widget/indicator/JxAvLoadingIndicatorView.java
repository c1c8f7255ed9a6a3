/*
 * A plain ProgressBar used as a loading indicator, with show and hide as shortcuts for its
 * visibility.
 */
package com.quavenia.ui.widget.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The call page's "connecting" indicator.
 */
public class JxAvLoadingIndicatorView extends ProgressBar {

    public JxAvLoadingIndicatorView(Context context) {
        super(context);
    }

    public JxAvLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JxAvLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        // GONE rather than INVISIBLE, so the hidden indicator takes no space in the layout.
        setVisibility(GONE);
    }
}
