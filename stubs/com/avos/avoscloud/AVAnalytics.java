// Stand-in for LeanCloud's com.avos.avoscloud.AVAnalytics, which no registry serves. It queues what
// it is given (events()); nothing is sent anywhere.
package com.avos.avoscloud;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AVAnalytics {
    private static final List<String> EVENTS = new ArrayList<>();
    private static String appChannel;

    public static synchronized List<String> events() {
        return new ArrayList<>(EVENTS);
    }

    private static synchronized void queue(String entry) {
        EVENTS.add(entry);
    }

    public static void setAppChannel(String channel) {
        appChannel = channel;
    }

    public static void onEvent(Context context, String eventId) {
        queue("event " + eventId);
    }

    public static void onFragmentStart(String name) {
        queue("fragmentStart " + name);
    }

    public static void onFragmentEnd(String name) {
        queue("fragmentEnd " + name);
    }
}
