// Stand-in for the Chuanglan SDK's com.chuanglan.sdk.tools.SpTool: a local store of strings kept
// in the SDK's shared preferences.
package com.chuanglan.sdk.tools;

import android.content.Context;

public class SpTool {
    private static final String FILE = "chuanglan_sdk";

    public static String getString(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
