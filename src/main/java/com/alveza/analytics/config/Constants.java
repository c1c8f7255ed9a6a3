package com.alveza.analytics.config;

import com.alveza.sixapp.config.ServerConfig;

/**
 * Settings of the analytics module.
 */
public class Constants {
    /** When true, LogWrapper writes to logcat. */
    public static boolean DEV_MODE = false;

    /** Base of the analytics endpoints, read through the server setting. */
    public static String BASE_URL = ServerConfig.url("https://api.company.example/analytics");

    public static String launchUrl() {
        return BASE_URL + "/launch";
    }

    public static String eventsUrl() {
        return BASE_URL + "/events";
    }

    /** Rows kept in the event table; older submitted rows are deleted beyond this. */
    public static final int MAX_STORE_COUNT = 1000;
}
