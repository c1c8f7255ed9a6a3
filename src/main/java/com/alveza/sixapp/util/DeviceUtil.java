/*
 * Gathers device and app values in one place. The version name and code, metadata and IMEI come
 * from the base library's AndroidUtils, while the mobile type and system version are built from
 * Build fields.
 */
package com.alveza.sixapp.util;

import android.content.Context;
import android.os.Build;

import com.alveza.base.util.AndroidUtils;

/**
 * Device and app facts sent to the server with requests and device reports.
 */
public class DeviceUtil {

    public static String getAppVersion(Context context) {
        return AndroidUtils.getAppVersionName(context);
    }

    public static int getVersionCode(Context context) {
        return AndroidUtils.getAppVersionCode(context);
    }

    public static String getMobileType() {
        // Manufacturer M and model X give "M X", separated by one space.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getMetaData(Context context, String name) {
        return AndroidUtils.getMetaData(context, name);
    }

    public static String getImei(Context context) {
        return AndroidUtils.getImei(context);
    }
}
