package com.alveza.sixapp.analytics;

import com.alveza.sixapp.analy.AnalyManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Times how long a page stays shown: the end of a page records "page_view" with the page name and
 * the milliseconds since its start.
 */
public class PageTracker {

    private static final Map<String, Long> started = new HashMap<>();

    public static synchronized void onPageStart(String page) {
        started.put(page, System.currentTimeMillis());
    }

    public static synchronized void onPageEnd(String page) {
        Long start = started.remove(page);
        if (start == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("duration", String.valueOf(System.currentTimeMillis() - start));
        AnalyManager.getInstance().recordEventByNameWithParams("page_view", params);
    }

    public static void startPage(String page) {
        onPageStart(page);
    }

    public static void endPage(String page) {
        onPageEnd(page);
    }
}
