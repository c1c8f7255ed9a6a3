/*
 * Extends ScrollView to pass each vertical scroll position change to one optional listener, set
 * through setOnScrollListener. The horizontal offsets and the old positions are dropped.
 */
package com.alveza.sixapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * scrollView监听滑动事件
 */
public class MyScrollView extends ScrollView {
    private OnScrollListener listener = null;
    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, scrolling still works through the superclass call; only the new
        // top offset t is passed on.
        if (listener != null)
            listener.onScroll(t);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.listener = listener;
    }

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }
}
