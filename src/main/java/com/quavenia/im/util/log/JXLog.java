/*
 * Thin wrappers over android.util.Log that all log under one tag; the module forms add a prefix
 * naming the module, class and method, and the plain forms turn a null message into "null" through
 * String.valueOf.
 */
package com.quavenia.im.util.log;

import android.util.Log;

/**
 * The SDK's log: each line is tagged "JXIM" and, in the module form, names the module, the class
 * and the method it comes from.
 */
public class JXLog {
    /**
     * One tag for every line, so filtering logcat by it shows all of the SDK's output.
     */
    private static final String TAG = "JXIM";

    public enum Module {
        mcs, message, network, config
    }

    private static String line(Module module, String tag, String method, String msg) {
        // For example mcs, "JXImManager", "fetchConversations" and "count = 1" give
        // "[mcs][JXImManager.fetchConversations] count = 1".
        return "[" + module + "][" + tag + "." + method + "] " + msg;
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String msg, Throwable e) {
        Log.d(TAG, String.valueOf(msg), e);
    }

    public static void debug(Module module, String tag, String method, String msg) {
        Log.d(TAG, line(module, tag, method, msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void info(Module module, String tag, String method, String msg) {
        Log.i(TAG, line(module, tag, method, msg));
    }

    /**
     * notice logs at info level, exactly like info.
     */
    public static void notice(Module module, String tag, String method, String msg) {
        Log.i(TAG, line(module, tag, method, msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void warn(Module module, String tag, String method, String msg) {
        Log.w(TAG, line(module, tag, method, msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String msg, Throwable e) {
        Log.e(TAG, String.valueOf(msg), e);
    }

    /**
     * With only a throwable, its toString is the message and the stack trace follows.
     */
    public static void error(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void error(Module module, String tag, String method, String msg) {
        Log.e(TAG, line(module, tag, method, msg));
    }

    public static void error(Module module, String tag, String method, String msg, Throwable e) {
        Log.e(TAG, line(module, tag, method, msg), e);
    }

    /**
     * log and print write at verbose, the lowest Android level.
     */
    public static void log(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void log(String msg, Throwable e) {
        Log.v(TAG, String.valueOf(msg), e);
    }

    public static void logException(String msg, Throwable e) {
        Log.e(TAG, String.valueOf(msg), e);
    }

    public static void print(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    /**
     * printWarn and printError match warn and error(Throwable) in level and output.
     */
    public static void printWarn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void printError(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
