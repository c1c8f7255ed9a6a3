/*
 * Logs debug, info and error messages to logcat, all gated by the public DEBUG flag. debug and log
 * are aliases of d, with the fixed default tag or with a given tag, and info is an alias of i.
 */
package com.alveza.sixapp.util;

import android.util.Log;

/**
 * Logging to logcat, written only while LogUtil2.DEBUG is true.
 */
public class LogUtil2 {
    /**
     * This flag is not final, so any caller can turn logging off at run time; each method reads it
     * on every call.
     */
    public static boolean DEBUG = true;
    private static final String DEFAULT_TAG = "sixapp";

    public static void d(String tag, String msg) {
        if (DEBUG) {
            // String.valueOf makes a null message log as the text "null" instead of passing null
            // on.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void debug(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void log(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }
}
