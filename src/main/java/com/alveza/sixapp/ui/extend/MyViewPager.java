/*
 * ViewPager that ignores touch and swipe input unless paging has been switched on. Both
 * constructors leave paging off, and setPagingEnabled toggles it at any time.
 */
package com.alveza.sixapp.ui.extend;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {
    private boolean pagingEnabled;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pagingEnabled = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false lets touches pass through to the page's child views.
        if (this.pagingEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without this, a drag cannot move between pages. Pages still change when set from code.
        if (this.pagingEnabled) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }
}
