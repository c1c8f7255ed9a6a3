/*
 * Writes analytics log lines to logcat, but only while Constants.DEV_MODE is true, all under one
 * fixed tag.
 */
package com.alveza.analytics.help;

import android.util.Log;

import com.alveza.analytics.config.Constants;

/**
 * Logcat output of the analytics module, written only in Constants.DEV_MODE.
 */
public class LogWrapper {
    private static final String TAG = "XRKAnalytic";

    public static void d(String msg) {
        if (Constants.DEV_MODE) Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        // The caller's tag goes before the message, not into the logcat tag.
        if (Constants.DEV_MODE) Log.d(TAG, tag + " " + msg);
    }

    public static void e(String msg) {
        if (Constants.DEV_MODE) Log.e(TAG, String.valueOf(msg));
    }
}
