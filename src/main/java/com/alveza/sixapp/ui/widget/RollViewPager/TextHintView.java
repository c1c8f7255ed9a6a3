/*
 * A TextView page hint that shows the current page as white "n/total" text, aligned by a numeric
 * gravity code.
 */
package com.alveza.sixapp.ui.widget.RollViewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 文本提示view
 */

public class TextHintView extends TextView implements HintView {
    public TextHintView(Context context) {
        super(context);
    }

    public TextHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int total;

    @Override
    public void setupHint(int totalCount, int gravity) {
        total = totalCount;
        setTextColor(0xffffffff);
        // Codes 0, 1 and 2 give left, centered and right; any other value leaves the gravity as it
        // was.
        switch (gravity) {
            case 0:
                setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                break;
            case 2:
                setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                break;
            case 1:
                setGravity(Gravity.CENTER);
                break;
        }
        setCurrent(0);
    }

    @Override
    public void setCurrent(int current) {
        // Turns the zero-based index into a one-based label: current 2 with total 5 reads "3/5".
        setText((current + 1) + "/" + total);
    }


}
