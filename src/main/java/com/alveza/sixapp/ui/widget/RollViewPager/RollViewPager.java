/*
 * A ViewPager that, on each attach to a window, clears its private first-layout flag by
 * reflection, refreshes the adapter, reapplies the current page and reports that page to an
 * optional listener.
 */
package com.alveza.sixapp.ui.widget.RollViewPager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class RollViewPager extends ViewPager {

    public RollViewPager(Context context) {
        super(context);
    }

    public RollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        // The parent's attach handling runs first, so the flag written below is the value left in
        // place afterwards.
        super.onAttachedToWindow();
        // Any failure, such as the field not being found, is printed and skips the refresh, the
        // page reset and the listener call.
        try {
            //通过反射将ViewPager的mFirstLayout置为false，再刷新并恢复当前位置
            Field mFirstLayout = ViewPager.class.getDeclaredField("mFirstLayout");
            mFirstLayout.setAccessible(true);
            mFirstLayout.set(this, false);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            this.setCurrentItem(getCurrentItem());
            if (attachedListener != null) {
                attachedListener.onPositionReady(getCurrentItem());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null until setAdapter is called, and while null the refresh on attach is skipped.
     */
    private PagerAdapter adapter;

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        this.adapter = adapter;
    }

    public void setAttachedToWindowListener(onAttachedToWindowListener listener) {
        this.attachedListener = listener;
    }

    private onAttachedToWindowListener attachedListener;

    public interface onAttachedToWindowListener {
        void onPositionReady(int position);
    }

}
