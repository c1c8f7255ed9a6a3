/*
 * A list view that never intercepts touch events, so touches always reach its children first.
 */
package com.alveza.sixapp.learn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;

public class OutRecyclerView extends XRecyclerView {

    public OutRecyclerView(Context context) {
        super(context);
    }

    public OutRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OutRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returning false lets child views handle every gesture; the list scrolls only through touches
     * its children leave unconsumed.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        return false;
    }
}
