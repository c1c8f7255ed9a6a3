/*
 * Lets a horizontally scrolling list sit inside a vertically scrolling parent: the parent receives
 * vertical drags and this list keeps horizontal ones.
 */
package com.alveza.sixapp.ui.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class HorizontalRecyclerView extends RecyclerView {
	PointF downPoint = new PointF();
	PointF movePoint = new PointF();

	public HorizontalRecyclerView(Context context) {
		super(context);
	}

	public HorizontalRecyclerView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public HorizontalRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// The current point is updated on every event, and the offset from the down point is
		// measured on each move.
		movePoint.x = e.getX();
		movePoint.y = e.getY();

		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			//记录按下时的坐标
			downPoint.x = e.getX();
			downPoint.y = e.getY();
			//当按下的时候请求所有父视图不要拦截它的事件
			getParent().requestDisallowInterceptTouchEvent(true);
		}

		// When the horizontal offset exceeds the vertical one, the parent is kept from
		// intercepting. For example, dx=30 and dy=10 keeps the gesture here. A tie or a
		// vertical-leaning move releases the gesture to the parent.
		if (e.getAction() == MotionEvent.ACTION_MOVE) {
			//当时候的宽度和高度判断当前用户是上下滑动还是左右滑动
			float dx = movePoint.x - downPoint.x;
			float dy = movePoint.y - downPoint.y;

			if (Math.abs(dx) > Math.abs(dy)) {
				getParent().requestDisallowInterceptTouchEvent(true);
			} else {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
		}

		return super.onInterceptTouchEvent(e);
	}
}
