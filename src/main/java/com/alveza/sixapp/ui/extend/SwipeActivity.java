/*
 * AppCompatActivity base that puts a SwipeLayout on itself. The layout is created with this
 * activity as its listener in onCreate, attached in onPostCreate and consulted in finish to pick
 * the exit transition. The setters and canSwipeBack pass straight through to the layout, so they
 * need onCreate to have run.
 */
package com.alveza.sixapp.ui.extend;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.widget.SwipeLayout;

public class SwipeActivity extends AppCompatActivity implements SwipeLayout.OnSwipeListener {
    private SwipeLayout swipeLayout;

    public boolean canSwipeBack() {
        return swipeLayout.canSwipeBack();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish: with no layout or no swipe-back the activity slides out right;
        // a finished swipe gets no animation; otherwise the swipe is cancelled and the slide-out
        // plays.
        if (swipeLayout == null || !canSwipeBack()) {
            overridePendingTransition(0, R.anim.activity_right_out);
            return;
        }
        if (swipeLayout.isSwipeFinished()) {
            overridePendingTransition(0, 0);
        } else {
            swipeLayout.cancelSwipe();
            overridePendingTransition(0, R.anim.activity_right_out);
        }
    }

    @Override
    public void onSwipe() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeLayout = new SwipeLayout(this);
        swipeLayout.setOnSwipeListener(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after subclasses' onCreate, so the content view they set there already
        // exists when the layout is attached.
        swipeLayout.attachToActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 设置是否是区域滑动还是仅仅边界滑动
     */
    public void setSwipeAnywhere(boolean swipeAnywhere) {
        swipeLayout.setmSwipeAnyWhere(swipeAnywhere);
    }

    public void setSwipeEnabled(boolean enable) {
        swipeLayout.setmSwipeEnabled(enable);
    }

    /**
     * 返回滑动是否激活
     */
    public boolean isSwipeActive() {
        return swipeLayout.isSwipeActive();
    }
}
