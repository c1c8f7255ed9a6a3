/*
 * Lets a drag to the right close an activity. attachToActivity moves the window's first decor
 * child into this FrameLayout. onInterceptTouchEvent then judges from the down point and the slope
 * of the move whether a drag is a swipe, and onTouchEvent shifts the content by the finger's
 * horizontal travel. On release, animateTo slides the content back to 0 or fully off to the
 * layout's width, and only the slide off tells the listener and finishes the activity.
 * attachToActivity must run first: both touch methods pass events on unchanged while content is
 * null.
 */
package com.alveza.sixapp.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps an activity's content so that a drag to the right (from the left edge, or from anywhere
 * when so set) slides the page away and closes the activity.
 */
public class SwipeLayout extends FrameLayout {

    public interface OnSwipeListener {
        void onSwipe();
    }

    /**
     * Width of the edge strip in dp, turned into pixels once in the constructor; at density 2 the
     * strip is 48 px wide.
     */
    private static final int EDGE_DP = 24;

    private Activity activity;
    private View content;
    private OnSwipeListener swipeListener;
    private boolean mSwipeAnyWhere;
    private boolean mSwipeEnabled = true;
    /**
     * Set when intercept claims a drag and cleared when the settle animation ends or by
     * cancelSwipe; onTouchEvent moves the content only while it is true.
     */
    private boolean swipeActive;
    /**
     * Set once the page has slid fully off; nothing in this class clears it again.
     */
    private boolean swipeFinished;
    private ValueAnimator animator;
    private float downX;
    private float downY;
    private final int touchSlop;
    private final int edgeSize;

    public SwipeLayout(Activity activity) {
        super(activity);
        this.activity = activity;
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        edgeSize = (int) (EDGE_DP * activity.getResources().getDisplayMetrics().density);
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        swipeListener = listener;
    }

    public void setmSwipeAnyWhere(boolean swipeAnyWhere) {
        mSwipeAnyWhere = swipeAnyWhere;
    }

    public void setmSwipeEnabled(boolean swipeEnabled) {
        mSwipeEnabled = swipeEnabled;
    }

    public boolean canSwipeBack() {
        return mSwipeEnabled;
    }

    public boolean isSwipeActive() {
        return swipeActive;
    }

    public boolean isSwipeFinished() {
        return swipeFinished;
    }

    /**
     * Puts the page back where it was.
     */
    public void cancelSwipe() {
        if (animator != null) {
            // Listeners are removed before cancel because cancel also fires onAnimationEnd, which
            // would otherwise run the end logic and could finish the activity.
            animator.removeAllListeners();
            animator.cancel();
        }
        swipeActive = false;
        if (content != null) {
            content.setTranslationX(0);
        }
    }

    /**
     * Moves the activity's content into this layout, which takes its place in the window.
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Returns early when the decor has no child or this layout already has a parent, so a
        // second call does not move the content again.
        if (decor.getChildCount() == 0 || getParent() != null) {
            return;
        }
        content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        setBackgroundColor(Color.TRANSPARENT);
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With swipe turned off or no content attached, touches go through unchanged.
        if (!mSwipeEnabled || content == null) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down point serves both the slope test below and the offset in onTouchEvent,
                // which is measured from it.
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = Math.abs(ev.getY() - downY);
                // A drag is a swipe only if it started in the edge strip (or anywhere when so
                // set), went right past the touch slop and is more than twice as wide as tall;
                // with slop 16, dx 30 and dy 10 pass, while dx 30 and dy 20 do not.
                boolean fromEdge = mSwipeAnyWhere || downX <= edgeSize;
                if (fromEdge && dx > touchSlop && dx > dy * 2) {
                    swipeActive = true;
                    // Returning true takes the rest of the gesture from the children, so the
                    // following events arrive at onTouchEvent.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeActive || content == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The offset is measured from the down point, not from where the slop was crossed,
                // and is clamped at 0 so dragging back left stops at the resting place.
                content.setTranslationX(Math.max(0, ev.getX() - downX));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float moved = content.getTranslationX();
                // Past a third of the width the page slides off, otherwise it snaps back; on a
                // 1080 px layout a release at 400 px slides to 1080, one at 300 px goes back to 0.
                animateTo(moved > getWidth() / 3f ? getWidth() : 0);
                break;
            default:
                break;
        }
        return true;
    }

    private void animateTo(final float target) {
        // Starts from the current offset, so the animation carries on from where the finger let
        // go.
        animator = ValueAnimator.ofFloat(content.getTranslationX(), target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                content.setTranslationX((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                swipeActive = false;
                // Only a slide to the full width ends the activity; a snap back to 0 just clears
                // swipeActive.
                if (target > 0) {
                    swipeFinished = true;
                    if (swipeListener != null) {
                        swipeListener.onSwipe();
                    }
                    activity.finish();
                }
            }
        });
        animator.start();
    }
}
