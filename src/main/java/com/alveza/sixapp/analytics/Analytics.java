/*
 * Maps the older screens' many event-call names onto a few AnalyManager methods, so most methods
 * here only forward to one of the three trackEvent overloads. Map parameters with any value type
 * are turned into strings first by toStrings. trackAppEvent, its alias recordEvent and trackPage
 * go to AnalyManager's record methods instead of its track methods.
 */
package com.alveza.sixapp.analytics;

import android.content.Context;

import com.alveza.sixapp.analy.AnalyManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The event calls of the older screens, under their names there; each one is recorded through
 * AnalyManager. A label is recorded as the "label" parameter.
 */
public class Analytics {

    private static Analytics instance;

    public static synchronized Analytics getInstance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    /**
     * Builds a new map rather than casting, so callers may pass values such as Integer. Each value
     * becomes String.valueOf(value) and null values stay null: {"count"=3, "tag"=null} gives
     * {"count"="3", "tag"=null}. A null map yields an empty map, never null.
     */
    static Map<String, String> toStrings(Map<String, ?> params) {
        Map<String, String> result = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                result.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
        }
        return result;
    }

    public void trackEvent(Context context, String eventId) {
        AnalyManager.getInstance().trackEvent(context, eventId);
    }

    public void trackEvent(Context context, String eventId, String label) {
        AnalyManager.getInstance().trackEventWithLabel(context, eventId, label);
    }

    public void trackEvent(Context context, String eventId, Map<String, ?> params) {
        // trackEventWithParams, trackEventWithMap, trackWithParams, trackClick, trackWidgetEvent
        // and onEventWithParams all end here, so a change to how params are sent changes all of
        // them together.
        AnalyManager.getInstance().trackEventWithIds(context, eventId, toStrings(params));
    }

    public void trackEventWithParams(Context context, String eventId, Map<String, ?> params) {
        trackEvent(context, eventId, params);
    }

    public void trackEventWithMap(Context context, String eventId, Map<String, ?> params) {
        trackEvent(context, eventId, params);
    }

    public void trackWithParams(Context context, String eventId, Map<String, ?> params) {
        trackEvent(context, eventId, params);
    }

    public void trackClick(Context context, String eventId, Map<String, ?> params) {
        trackEvent(context, eventId, params);
    }

    public void trackWidgetEvent(Context context, String eventId, Map<String, ?> params) {
        trackEvent(context, eventId, params);
    }

    public void track(Context context, String eventId) {
        trackEvent(context, eventId);
    }

    public void trackEventDetail(Context context, String eventId) {
        trackEvent(context, eventId);
    }

    /**
     * The app's own analytics (XRK) only.
     */
    public void trackAppEvent(Context context, String eventId) {
        AnalyManager.getInstance().recordEvent(context, eventId);
    }

    public void trackAppEvent(Context context, String eventId, Map<String, ?> params) {
        // Converts the map the same way as trackEvent, but records it through
        // recordEventWithParams rather than trackEventWithIds.
        AnalyManager.getInstance().recordEventWithParams(context, eventId, toStrings(params));
    }

    public void recordEvent(Context context, String eventId, Map<String, ?> params) {
        trackAppEvent(context, eventId, params);
    }

    public void onEvent(Context context, String eventId) {
        trackEvent(context, eventId);
    }

    public void onEvent(Context context, String eventId, String label) {
        trackEvent(context, eventId, label);
    }

    public void onEventWithParams(Context context, String eventId, Map<String, ?> params) {
        trackEvent(context, eventId, params);
    }

    /**
     * A page shown, recorded as the event of that name.
     */
    public void trackPage(Context context, String pageName) {
        // The page name is used as the event id and no duration is sent; PageTracker records
        // timing separately as "page_view".
        trackAppEvent(context, pageName);
    }
}
