/*
 * Forwards four calls to the Analytics singleton under the same names and keeps its own lazily
 * created singleton with no state. trackEvent reaches AnalyManager's track methods and
 * trackAppEvent reaches its record methods; the map variants are converted to strings inside
 * Analytics.
 */
package com.alveza.sixapp.analytics;

import android.content.Context;

import java.util.Map;

/**
 * Another name for Analytics, used by some screens.
 */
public class AnalyticsManager {

    private static AnalyticsManager instance;

    public static synchronized AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    public void trackEvent(Context context, String eventId) {
        Analytics.getInstance().trackEvent(context, eventId);
    }

    public void trackEvent(Context context, String eventId, Map<String, ?> params) {
        Analytics.getInstance().trackEvent(context, eventId, params);
    }

    public void trackAppEvent(Context context, String eventId) {
        Analytics.getInstance().trackAppEvent(context, eventId);
    }

    public void trackAppEvent(Context context, String eventId, Map<String, ?> params) {
        Analytics.getInstance().trackAppEvent(context, eventId, params);
    }
}
