/*
 * Extends ViewPager with a vertical translation range, an optional height reduction and a switch
 * that turns touch handling off. Each translation change is passed to a listener. Whenever the
 * pager sits exactly at its open translation, after a translation change or a page selection, the
 * current fragment is told to scroll to top if it implements IHeaderScrollingFragment. The current
 * fragment is read from either of the app's two fragment adapter types.
 */
package com.alveza.sixapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alveza.sixapp.ui.adapter.FragmentPageAdapter;
import com.alveza.sixapp.ui.adapter.FragmentStatePageAdapter;
import com.alveza.sixapp.ui.interfaces.IHeaderScrollingFragment;

public class MyViewPager extends ViewPager {

    private float closeTranslationY;
    /**
     * Set only by setTranslationRange and compared by exact float equality in
     * notifyHeaderScrolling.
     */
    private float openTranslationY;
    private OnTranslationChangeListener translationListener;
    /**
     * Pixels taken off the height offered by the parent. 0 leaves measuring unchanged.
     */
    private int heightLimit;
    private boolean touchEnabled = true;

    public MyViewPager(Context context) {
        this(context, null);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPageChangeListener();
    }

    private void setupPageChangeListener() {
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                notifyHeaderScrolling();
            }
        });
    }

    private void notifyHeaderScrolling() {
        // Exact equality means the translation must land precisely on the open value for the
        // fragment to be told.
        if (getTranslationY() == getOpenTranslationY()
                && getCurrentFragment() instanceof IHeaderScrollingFragment) {
            ((IHeaderScrollingFragment) getCurrentFragment()).scrollToTop();
        }
    }

    private Fragment getCurrentFragment() {
        if (getAdapter() instanceof FragmentPageAdapter) {
            return ((FragmentPageAdapter) getAdapter()).getCurrentFragment();
        } else if (getAdapter() instanceof FragmentStatePageAdapter) {
            return ((FragmentStatePageAdapter) getAdapter()).getCurrentFragment();
        }
        // Any other adapter, or no adapter, yields null. null fails the instanceof check, so no
        // fragment is called.
        return null;
    }

    public float getCloseTranslationY() {
        return closeTranslationY;
    }

    public float getOpenTranslationY() {
        return openTranslationY;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While disabled, events are neither intercepted nor handled here, so they pass on to
        // children or back up to the parent.
        if (!touchEnabled) {
            return false;
        }

        try {
            // An IllegalArgumentException from the superclass is logged and treated as not
            // intercepted, rather than propagated.
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (heightLimit > 0) {
            // Example: a parent offering 1920 px with a limit of 300 gives exactly 1620 px,
            // whatever the original measure mode was.
            int size = MeasureSpec.getSize(heightMeasureSpec) - heightLimit;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void setHightLimit(int heightLimit) {
        this.heightLimit = heightLimit;
        requestLayout();
    }

    public void setOnTranslationChangeListener(OnTranslationChangeListener translationListener) {
        this.translationListener = translationListener;
    }

    public void setTouchEnable(boolean enable) {
        touchEnabled = enable;
    }

    @Override
    public void setTranslationY(float translationY) {
        super.setTranslationY(translationY);

        if (translationListener != null) {
            // The listener gets the new y with the current x after the view has moved.
            translationListener.onTranslationChanged(getTranslationX(), translationY);
        }

        notifyHeaderScrolling();
    }

    /**
     * 设置可拖动的范围
     */
    public void setTranslationRange(float topMargin, float bottomMargin) {
        // topMargin becomes the closed position and bottomMargin the open one. The order of the
        // two is not checked.
        this.closeTranslationY = topMargin;
        this.openTranslationY = bottomMargin;
    }

    public interface OnTranslationChangeListener {
        public void onTranslationChanged(float x, float y);
    }


}
