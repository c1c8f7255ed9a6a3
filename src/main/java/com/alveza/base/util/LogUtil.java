/*
 * Wraps android.util.Log so that messages are written only while the public DEBUG flag is true.
 * The one-argument forms use the fixed tag "XRK". The flag is read on every call, so changing it
 * at runtime takes effect at once.
 */
package com.alveza.base.util;

import android.util.Log;

/**
 * 日志工具类；DEBUG 为 false 时不输出
 */
public class LogUtil {
    public static boolean DEBUG = true;
    private static final String TAG = "XRK";

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        if (DEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (DEBUG) Log.i(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void w(String tag, String msg) {
        if (DEBUG) Log.w(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (DEBUG) Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (DEBUG) Log.e(tag, String.valueOf(msg), tr);
    }

    public static void print(Throwable e) {
        // Writes the whole stack trace as one error entry, and does nothing for a null throwable.
        if (DEBUG && e != null) Log.e(TAG, Log.getStackTraceString(e));
    }
}
