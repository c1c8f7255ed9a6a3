/*
 * Reports whether the device's active network carries Wi-Fi, giving false whenever the context,
 * the connectivity service or the active network's capabilities are missing.
 */
package com.alveza.update.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

/**
 * Network state for the update module.
 */
public class NetworkUtils {

    /** Whether the active network is connected through Wi-Fi. */
    public static boolean isWifiConnected(Context context) {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        // A network that also has other transports still counts here as long as it has the Wi-Fi
        // transport.
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    /**
     * Gives the same answer as isWifiConnected under another name.
     */
    public static boolean isWifi(Context context) {
        return isWifiConnected(context);
    }
}
