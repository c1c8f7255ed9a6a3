// Stand-in for LeanCloud's com.avos.avoscloud.AVOSCloud, which no registry serves (its SDK is not
// on Maven Central). initialize keeps the application context and keys; nothing is sent to a
// cloud: the other LeanCloud stand-ins keep their data on this device.
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {
    public static Context applicationContext;
    private static String appId;
    private static String appKey;
    private static boolean lastModifyEnabled;
    private static boolean debugLogEnabled;

    public static void initialize(Context context, String id, String key) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        appId = id;
        appKey = key;
    }

    public static void setLastModifyEnabled(boolean enabled) {
        lastModifyEnabled = enabled;
    }

    public static void setDebugLogEnabled(boolean enabled) {
        debugLogEnabled = enabled;
    }

    public static boolean isDebugLogEnabled() {
        return debugLogEnabled;
    }
}
