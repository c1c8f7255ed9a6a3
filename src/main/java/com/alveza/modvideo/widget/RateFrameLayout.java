package com.alveza.modvideo.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alveza.base.util.LogUtil;

public class RateFrameLayout extends FrameLayout {
    private Rect visibleRect = new Rect();

    public RateFrameLayout(Context context) {
        this(context, null);
    }

    public RateFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RateFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean isTopClipped() {
        boolean isClippedTop = visibleRect.top > 0;

        return isClippedTop;
    }

    private boolean isBottomClipped(int height) {
        boolean isClippedBottom = visibleRect.bottom > 0 && visibleRect.bottom < height;

        return isClippedBottom;
    }

    private boolean isAboveScreen() {
        boolean isAbove = visibleRect.bottom < 0;

        return isAbove;
    }

    /**
     * Returns how much of the view's height is on screen, from 0 to 100, and 100 when nothing is
     * clipped. Top clip: height 200 with top 50 gives 75. Bottom clip: bottom 120 gives 60.
     */
    public int getVisibilityPercents() {
        // The rect is refreshed on every call; the helper checks below read this shared field.
        getLocalVisibleRect(visibleRect);
        int percentage = 100;
        int height = getHeight();

        LogUtil.i("PromotionScrollManager", "Rect: " + visibleRect.left + ", " + visibleRect.top
                + ", " + visibleRect.right + ", " + visibleRect.bottom + ";  Height: " + height);

        //top part of the view is clipped
        if (isTopClipped()) {
            percentage = (height - visibleRect.top) * 100 / height;
        }
        //bottom part of the view is clipped
        else if (isBottomClipped(height)) {
            percentage = visibleRect.bottom * 100 / height;
        }
        //We have to check if the view is actually out of the screen borders, but visibleRect.top is still less
        //then view height
        else if (isAboveScreen()) {
            percentage = 0;
        }

        // Clamped at 0 so an off-screen view never reports a negative share.
        return percentage < 0 ? 0 : percentage;
    }
}
