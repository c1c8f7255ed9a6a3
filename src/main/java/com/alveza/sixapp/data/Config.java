/*
 * Static wrapper around the default SharedPreferences of a context that register must supply
 * first. Reads return 0, or null for strings, when a key is missing. Each write or removal opens
 * an editor and commits it synchronously. Without register, getSharedPreferences logs an error and
 * still passes the null context on.
 */
package com.alveza.sixapp.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class Config {
    private static final String TAG = Config.class.getName();

    /**
     * Set by register and shared by every static call.
     */
    private static Context context;

    public static int getInt(String key) {
        return getSharedPreferences().getInt(key, 0);
    }

    public static long getLong(String key) {
        return getSharedPreferences().getLong(key, 0);
    }

    private static SharedPreferences getSharedPreferences() {
        if (context == null)
            Log.e(TAG, "配置类没有注册上Context");

        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getString(String key) {
        return getSharedPreferences().getString(key, null);
    }

    public static void putInt(String key, int value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt(key, value);
        // commit writes on the calling thread, and its boolean result is ignored here.
        editor.commit();
    }

    public static void putLong(String key, long value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor edit = getSharedPreferences().edit();
        edit.putString(key, value);
        edit.commit();
    }

    public static void register(Context context) {
        Config.context = context;
    }

    public static void remove(String ...keys) {
        SharedPreferences.Editor edit = getSharedPreferences().edit();
        // All keys are removed in a single commit; with no keys an empty edit is still committed.
        for(String key : keys){
            edit.remove(key);

        }
        edit.commit();
    }

}
