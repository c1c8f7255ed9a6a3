// Stand-in for ShanYan's com.chuanglan.shanyan_sdk.tool.DeviceInfoHelper: the package name, the
// hex SHA-1 of the package's signing certificate, and three device fields (model, maker, Android
// release).
package com.chuanglan.shanyan_sdk.tool;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.security.MessageDigest;

public class DeviceInfoHelper {
    private static final DeviceInfoHelper INSTANCE = new DeviceInfoHelper();

    public static DeviceInfoHelper getInstance() {
        return INSTANCE;
    }

    public String getPackageName(Context context) {
        return context.getPackageName();
    }

    @SuppressWarnings("deprecation")
    public String getPackageSign(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) return "";
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(info.signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public String getFirstDeviceField() {
        return Build.MODEL;
    }

    public String getSecondDeviceField() {
        return Build.MANUFACTURER;
    }

    public String getThirdDeviceField() {
        return Build.VERSION.RELEASE;
    }
}
