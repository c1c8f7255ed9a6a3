/*
 * Passes a bare event id to AnalyManager's shared instance, as AnalyticsTracker.onEvent(context,
 * eventId) does.
 */
package com.alveza.sixapp.util;

import android.content.Context;

import com.alveza.sixapp.analy.AnalyManager;

public class AnalyticsUtils {

    public static void onEvent(Context context, String eventId) {
        AnalyManager.getInstance().trackEvent(context, eventId);
    }
}
