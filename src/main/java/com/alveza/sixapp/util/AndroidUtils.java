package com.alveza.sixapp.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

/**
 * Screen and version facts for the home and article screens.
 */
public class AndroidUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getVersionName(Context context) {
        return com.alveza.base.util.AndroidUtils.getAppVersionName(context);
    }

    /**
     * Height of the on-screen navigation keys, 0 if the device has none.
     */
    public static int getVirtualViewHigh(Activity activity) {
        return com.alveza.base.util.AndroidUtils.getVirtualViewHigh(activity);
    }

    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
