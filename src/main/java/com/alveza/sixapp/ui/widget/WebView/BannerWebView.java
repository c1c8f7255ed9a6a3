/*
 * While setBannerState(true) is on and the loaded URL contains the banner marker, each touch
 * gesture is tracked, and the parent is told not to intercept once the finger has moved
 * horizontally past the system touch slop. Horizontal swipes then stay with the page instead of
 * the scrolling container, and every event still goes on to normal dispatch.
 */
package com.alveza.sixapp.ui.widget.WebView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 处理bannerWebView和父容器的滑动事件冲突
 */
public class BannerWebView extends MyWebView {
    private int touchSlop;
    private int lastTouchX = 0;
    private boolean bannerState;
    public BannerWebView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.getTouchSlop();
    }

    public BannerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.getTouchSlop();
    }

    public BannerWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.getTouchSlop();
    }

    private boolean isBannerUrl(){
        String url = getUrl();
        if(url != null && url.contains("wv_type=banner")){
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        if(bannerState && isBannerUrl()) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // Disallowing on down keeps the parent from taking the gesture before any move
                    // is measured, and up hands interception back.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    lastTouchX = x;
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    int deltaX = Math.abs(x - lastTouchX);
                    // Distance is measured from the down position, not the previous move: with a
                    // slop of 8 px, 5 px lets the parent intercept, while 12 px keeps the gesture
                    // here.
                    getParent().requestDisallowInterceptTouchEvent(deltaX > touchSlop);
                    break;
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public void setBannerState(boolean bannerState) {
        this.bannerState = bannerState;
    }
}
