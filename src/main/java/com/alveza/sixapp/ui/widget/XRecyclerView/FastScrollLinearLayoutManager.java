package com.alveza.sixapp.ui.widget.XRecyclerView;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical LinearLayoutManager whose smooth scroll runs fast, so a jump to the top of a long
 * list does not crawl.
 */
public class FastScrollLinearLayoutManager extends LinearLayoutManager {

    private float scrollSpeed = 10f;

    public FastScrollLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * Milliseconds a smooth scroll takes per inch, divided by the screen density; 10 unless set.
     */
    public void setScrollSpeed(int scrollSpeed) {
        this.scrollSpeed = scrollSpeed;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return FastScrollLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return scrollSpeed / displayMetrics.densityDpi;
            }

            @Override
            protected int calculateTimeForScrolling(int dx) {
                // Long distances are capped, so any jump ends within about 300 ms.
                return Math.min(super.calculateTimeForScrolling(dx), 300);
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
