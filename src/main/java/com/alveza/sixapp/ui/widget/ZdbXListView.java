/*
 * List view that, while its adapter reports an open swipe row, uses the next touch event to close
 * that row. It refreshes the list, closes the swipe and consumes the event instead of passing it
 * to the list's own handling. setAdapter keeps a typed reference for that check, so any non-null
 * adapter that is not a ZdbCommonListAdapter fails the cast.
 */
package com.alveza.sixapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;

import com.alveza.sixapp.ui.adapter.ZdbCommonListAdapter;
import com.alveza.sixapp.ui.widget.XListView.XListView;

/**
 * xlistView
 * 当滑动单元tag存在时,点击空白处先关闭单元的swipe
 * 如果没有，则正常
 */
public class ZdbXListView extends XListView {

    private ZdbCommonListAdapter adapter;

    public ZdbXListView(Context context) {
        this(context,null);
    }

    public ZdbXListView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ZdbXListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (adapter != null && adapter.isSwipeOpen()) {
            adapter.refreshList();
            adapter.closeSwipe();
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        this.adapter = (ZdbCommonListAdapter) adapter;
    }

}
