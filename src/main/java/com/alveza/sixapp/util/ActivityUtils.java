/*
 * Both helpers override the pending animation of a non-null activity and ignore a null one.
 */
package com.alveza.sixapp.util;

import android.app.Activity;

/**
 * Screen change animations, applied right after startActivity or finish.
 */
public class ActivityUtils {

    public static void applyTransition(Activity activity) {
        if (activity != null) {
            // The new screen slides in from the left while the old one leaves to the right.
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }

    public static void animateOut(Activity activity) {
        if (activity != null) {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
