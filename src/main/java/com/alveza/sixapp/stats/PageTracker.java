package com.alveza.sixapp.stats;

import com.umeng.analytics.MobclickAgent;

/**
 * Page views for the analytics: start when a page shows, end when it leaves.
 */
public class PageTracker {

    public static void onPageStart(String pageName) {
        MobclickAgent.onPageStart(pageName);
    }

    public static void onPageEnd(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }
}
