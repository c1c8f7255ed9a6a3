/*
 * Provides the device identifiers used to build a UDID record. Each method returns an empty string
 * whatever context it gets.
 */
package com.alveza.analytics.utils;

import android.content.Context;

public class AndroidUtil {
    public static String getDeviceId(Context context) {
        return "";
    }

    public static String getAndroidId(Context context) {
        return "";
    }

    public static String getMacAddr(Context context) {
        return "";
    }

    public static String getSericalNum() {
        return "";
    }
}
