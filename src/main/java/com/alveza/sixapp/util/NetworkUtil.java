/*
 * Thin wrappers over NetworkUtils; isConnected and isNetworkAvailable both end in
 * NetworkUtils.isConnected and return the same result.
 */
package com.alveza.sixapp.util;

import android.content.Context;

import com.alveza.sixapp.util.NetWorkUtils.NetworkUtils;

public class NetworkUtil {

    public static boolean isConnected(Context context) {
        return NetworkUtils.isConnected(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isConnected(context);
    }

    public static boolean isWifi(Context context) {
        return NetworkUtils.isWifi(context);
    }
}
