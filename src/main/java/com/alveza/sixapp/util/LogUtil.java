/*
 * Gives the app a single logging entry point, with overloads per level plus helpers for OkHttp
 * headers and exceptions. Callers still evaluate the arguments, so any string building they do
 * still costs time even though nothing is written.
 */
package com.alveza.sixapp.util;

import okhttp3.Headers;

// Logging is switched off; all methods are no-ops.
public class LogUtil {
	/**
	 * As a compile-time constant, it lets the compiler drop code guarded by if (LogUtil.DEBUG).
	 */
	public static final boolean DEBUG = false;

	public static void verbose(String msg) {
	}

	public static void verbose(String tag, String msg) {
	}

	public static void verbose(String tag, String msg, Throwable throwable) {
	}

	public static void debug(String msg) {
	}

	public static void debug(String tag, String msg) {
	}

	public static void debug(String tag, String msg, Throwable throwable) {
	}

	public static void info(String tag, String msg) {
	}

	public static void info(String tag, String msg, Throwable throwable) {
	}

	public static void warn(String tag, String msg) {
	}

	public static void warn(String tag, String msg, Throwable throwable) {
	}

	public static void error(String tag, String msg) {
	}

	public static void error(String tag, String msg, Throwable throwable) {
	}

	public static void logHeaders(String tag, String level, Headers headers) {
	}
	
	public static void logException(Exception e) {
	}
}
