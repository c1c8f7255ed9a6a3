package com.alveza.sixapp.util;

import android.util.Log;

/**
 * Debug logging to logcat, written only while LogUtils.DEBUG is true.
 */
public class LogUtils {
    public static boolean DEBUG = true;

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
