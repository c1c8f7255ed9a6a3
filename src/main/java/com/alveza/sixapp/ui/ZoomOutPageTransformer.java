/*
 * Page transformer that shrinks pages as they move off centre, from full size at position 0 to
 * 0.75 at ±1, and shifts them toward the centre to close the gap the shrinking leaves.
 */
package com.alveza.sixapp.ui;

import android.os.Build;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 两侧页面缩小的PageTransformer
 */

public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;
    private static final float MAX_SCALE = 1.0f;

    @Override
    public void transformPage(View view, float position) {
        if (position < -1) { // [-Infinity,-1)
            position = -1;
        } else if (position > 1) { // (1,+Infinity]
            position = 1;
        }

        // Position 0.5 gives tempScale 0.5 and scale 0.75 + 0.5 × 0.25 = 0.875, so a 400 px page
        // shifts left by 400 × 0.125 / 2 = 25 px.
        float tempScale = position < 0 ? 1 + position : 1 - position;

        float slope = (MAX_SCALE - MIN_SCALE) / 1;

        float scaleValue = MIN_SCALE + tempScale * slope;

        view.setScaleX(scaleValue);
        view.setScaleY(scaleValue);
        // 平移页面以抵消缩放后留出的空隙
        if (position < 0) {
            view.setTranslationX(view.getWidth() * (1 - scaleValue) / 2);
        } else if (position > 0) {
            view.setTranslationX(-view.getWidth() * (1 - scaleValue) / 2);
        } else {
            view.setTranslationX(0);
        }
        if (Build.VERSION.SDK_INT < 19) {
            view.getParent().requestLayout();
        }
    }

}
