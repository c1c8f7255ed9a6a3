/*
 * RecyclerView that decides, on each intercepted touch event, whether it or its parent handles a
 * drag. It claims the gesture on touch down and keeps mostly horizontal drags while it can still
 * scroll that way. It hands vertical drags, and drags past either end, back to the parent. The
 * point and end flags are refreshed on each event.
 */
package com.alveza.sixapp.ui.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class NestedHorizontalRecyclerView extends RecyclerView {
    PointF downPoint = new PointF();
    PointF lastPoint = new PointF();
    boolean atEnd;
    boolean atStart;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        lastPoint.x = e.getX();
        lastPoint.y = e.getY();
        atEnd = !canScrollHorizontally(1);
        atStart = !canScrollHorizontally(-1);
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            downPoint.x = e.getX();
            downPoint.y = e.getY();
            // Claimed on down so the parent cannot intercept before the drag direction is known.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (e.getAction() == MotionEvent.ACTION_MOVE) {
            // 如果当前x方向指尖移动的幅度大于y方向
            // 请求父容器不要拦截事件并交给自己处理
            boolean horizontal = Math.abs(lastPoint.x - downPoint.x) > Math.abs(lastPoint.y - downPoint.y);
            if (horizontal) {
                // 如果当前滚动到了最左边或者最右边
                // 请求父容器处理事件
                getParent().requestDisallowInterceptTouchEvent(lastPoint.x < downPoint.x ? !atEnd : !atStart);
            } else {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    public NestedHorizontalRecyclerView(@NonNull Context context) {
        super(context);
    }

    public NestedHorizontalRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedHorizontalRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
