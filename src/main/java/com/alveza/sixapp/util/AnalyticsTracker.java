/*
 * Static entry points that pass an event id to the shared AnalyManager instance, alone, with a
 * label or with a map of parameters. The methods come in interchangeable pairs: both two-argument
 * forms reach trackEvent and both label forms reach trackEventWithLabel. Only the map form reaches
 * trackEventWithIds.
 */
package com.alveza.sixapp.util;

import android.content.Context;

import com.alveza.sixapp.analy.AnalyManager;

import java.util.Map;

/**
 * Screen events handed to the app's analytics.
 */
public class AnalyticsTracker {

    public static void onEvent(Context context, String eventId) {
        AnalyManager.getInstance().trackEvent(context, eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        AnalyManager.getInstance().trackEventWithLabel(context, eventId, label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        AnalyManager.getInstance().trackEventWithIds(context, eventId, params);
    }

    public static void trackEvent(Context context, String eventId) {
        AnalyManager.getInstance().trackEvent(context, eventId);
    }

    public static void trackEventWithLabel(Context context, String eventId, String label) {
        AnalyManager.getInstance().trackEventWithLabel(context, eventId, label);
    }
}
