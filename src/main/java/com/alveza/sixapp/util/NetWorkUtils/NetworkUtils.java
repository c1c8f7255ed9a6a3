/*
 * Reads the active network from ConnectivityManager and reduces it to a connected flag or one of
 * the type codes. isNetworkAvailable and getNetworkStatus are plain aliases, and isWifi compares
 * getNetworkType with TYPE_WIFI.
 */
package com.alveza.sixapp.util.NetWorkUtils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network type codes: 0 none, 1 Wi-Fi (ConnectivityManager.TYPE_WIFI), 2 mobile 2G/3G,
 * 3 mobile 4G or newer, 4 any other connection (ethernet, ...).
 */
public class NetworkUtils {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;
    public static final int TYPE_MOBILE_4G = 3;
    public static final int TYPE_OTHER = 4;

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        // A null context or a missing service gives null, which isConnected turns into false and
        // getNetworkType into TYPE_NONE.
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    public static boolean isWifi(Context context) {
        return getNetworkType(context) == TYPE_WIFI;
    }

    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A network that exists but is not yet connected counts as TYPE_NONE, not as its type.
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return TYPE_WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // Only the LTE and NR subtypes give 3; any other mobile subtype, unknown ones
            // included, gives 2.
            return info.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE
                    || info.getSubtype() == TelephonyManager.NETWORK_TYPE_NR ? TYPE_MOBILE_4G : TYPE_MOBILE;
        }
        // Any other connected type, for example a VPN or Bluetooth tethering, gives 4.
        return TYPE_OTHER;
    }

    /**
     * The same codes as getNetworkType.
     */
    public static int getNetworkStatus(Context context) {
        return getNetworkType(context);
    }
}
