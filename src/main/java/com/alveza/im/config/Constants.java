/*
 * Holds static settings for the IM client: fixed client and API labels, app name and version, and
 * a DEV_MODE switch that picks which IM base URL getBaseUrlOfIM passes through ServerConfig.url.
 * It also caches the detected platform and keeps a separate debug flag.
 */
package com.alveza.im.config;

import android.os.Build;

import com.alveza.sixapp.config.ServerConfig;

public class Constants {

	public static final String CLIENT_TYPE = "android";
	public static final String API_VERSION = "1.0";

	private static final String URL_IM_PRUD = "https://api.im-service.example/im";
	public static String URL_IM_DEV = "http://203.0.113.16:7041/im";

	private static final String PLATFORM_ANDROID = "android";
	public static String platform = null;
	public static String APP_NAME = "six";
	public static String APP_VERSION = "2.4.1";

	/**
	 * 是否开启开发状态
	 */
	public static boolean DEV_MODE = false;

	/**
	 * The flag is read on each call, so changing DEV_MODE switches the endpoint for later calls.
	 */
	public static String getBaseUrlOfIM() {
		if (DEV_MODE) {
			return ServerConfig.url(URL_IM_DEV);
		} else {
			return ServerConfig.url(URL_IM_PRUD);
		}
	}

	private static boolean DEBUG = false;

	/**
	 * Once detection succeeds, platform is cached and the class lookup is skipped. A failed lookup
	 * leaves platform null, so the next call tries again.
	 */
	public static boolean isAndroid() {
		if (platform != null) {
			return platform.equals(PLATFORM_ANDROID);
		}

		try {
			Class.forName("android.os.Build");
			if (Build.VERSION.SDK_INT != 0) {
				platform = PLATFORM_ANDROID;
				return true;
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		return false;
	}

	public static void debug(boolean isDebug) {
		DEBUG = isDebug;
	}

	public static boolean isDebug() {
		return DEBUG;
	}

}
