// Stand-in for Umeng analytics' com.umeng.analytics.MobclickAgent, which no registry serves. It
// queues what it is given (events(): page starts/ends and events with their parameters); nothing
// is sent anywhere.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    private static final List<String> EVENTS = new ArrayList<>();
    private static long sessionContinueMillis = 30000L;
    private static boolean catchUncaughtExceptions = true;

    public static synchronized List<String> events() {
        return new ArrayList<>(EVENTS);
    }

    private static synchronized void queue(String entry) {
        EVENTS.add(entry);
    }

    /**
     * This only stores the value, and nothing here reads it. Umeng uses it as the background time
     * after which a new session starts.
     */
    public static void setSessionContinueMillis(long millis) {
        sessionContinueMillis = millis;
    }

    public static void setCatchUncaughtExceptions(boolean enabled) {
        catchUncaughtExceptions = enabled;
    }

    public static void onPageStart(String page) {
        queue("pageStart " + page);
    }

    public static void onPageEnd(String page) {
        queue("pageEnd " + page);
    }

    public static void onEvent(Context context, String eventId) {
        queue("event " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        queue("event " + eventId + " " + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        queue("event " + eventId + " " + params);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> params, int value) {
        queue("event " + eventId + " " + params + " value=" + value);
    }
}
