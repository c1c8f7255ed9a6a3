/*
 * Extends the material ScrollingViewBehavior with a direction flag. Each nested pre-scroll records
 * whether its dy was negative. While that flag is set, intercepted touches are handed to the view
 * with id lv_header, and the behavior does not intercept. Otherwise the stock interception runs.
 * Only vertical nested scrolls are accepted.
 */
package com.alveza.sixapp.ui.widget.Behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.alveza.sixapp.R;

public class PageBehavior extends AppBarLayout.ScrollingViewBehavior {
    private static final String TAG = "PageBehavior";

    public PageBehavior(Context context, AttributeSet attributeSet){
        super(context,attributeSet);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
        // scrollingUp keeps its value until a later pre-scroll with dy >= 0, so touches after an
        // upward-moving gesture still go to lv_header.
        if(scrollingUp){
            parent.findViewById(R.id.lv_header).onTouchEvent(ev);
            return false;
        }else{
            return super.onInterceptTouchEvent(parent, child, ev);
        }

    }

    // 最近一次嵌套预滚动的 dy 是否小于 0
    boolean scrollingUp;
    /**
     * The stock handling runs first; the flag is recorded only afterwards and does not change what
     * the parent consumes.
     */
    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        scrollingUp = dy < 0;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        // 只处理滑动方向是垂直的
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }
}
