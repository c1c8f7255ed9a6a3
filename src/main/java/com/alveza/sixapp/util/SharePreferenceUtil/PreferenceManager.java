/*
 * Wraps the app's SharedPreferences. Writes go through putValueInFile, which picks the typed
 * editor call from the value's runtime class. Every getter, removeValue and clear act only on the
 * fixed "sixapp_app_config_file" store. Each preference object is obtained from the AppContext
 * singleton in private mode, so AppContext must exist before any call, and edits are saved with a
 * synchronous commit.
 */
package com.alveza.sixapp.util.SharePreferenceUtil;

import android.content.Context;
import android.content.SharedPreferences;

import com.alveza.sixapp.AppContext;

public class PreferenceManager {
    private static SharedPreferences getConfigPreferences() {
        return AppContext.getInstance().getSharedPreferences("sixapp_app_config_file", Context.MODE_PRIVATE);
    }

    private static SharedPreferences getPreferences(String configFileName) {
        return AppContext.getInstance().getSharedPreferences(configFileName, Context.MODE_PRIVATE);
    }

    public static void putValue(String key, Object value) {
        putValueInFile("sixapp_app_config_file", key, value);
    }

    /**
     * pre names the target file; values written to any other file cannot be read back by this
     * class's getters, which read only the config file.
     */
    public static void putValueInFile(String pre, String key, Object value) {
        // A null value writes nothing and leaves any existing value under the key in place.
        if (value != null) {
            SharedPreferences.Editor editor = getPreferences(pre).edit();
            try {
                // Types outside String, Integer, Boolean, Long and Float (a Double, say) match no
                // branch, so nothing is stored, yet the commit below still runs.
                if (value instanceof String) {
                    editor.putString(key, (String) value);
                }
                else if (value instanceof Integer) {
                    editor.putInt(key, (Integer) value);
                }
                else if (value instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) value);
                }
                else if (value instanceof Long) {
                    editor.putLong(key, (Long) value);
                }
                else if (value instanceof Float) {
                    editor.putFloat(key, (Float) value);
                }
            }
            finally {
                // Placed in finally so the commit happens on every path out of the try block.
                editor.commit();
            }
        }
    }

    public static void removeValue(String key) {
        SharedPreferences.Editor editor = getConfigPreferences().edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * A missing key yields an empty string rather than null.
     */
    public static String getString2(String key) {
        return getConfigPreferences().getString(key, "");
    }

    public static int getInt2(String key) {
        return getConfigPreferences().getInt(key, 0);
    }


    public static int getIntOrDefault(String key,int defaultValue) {
        return getConfigPreferences().getInt(key, defaultValue);
    }

    public static long getLong2(String key) {
        return getConfigPreferences().getLong(key, 0);
    }

    /**
     * The primitive result is boxed into a Float, with 0f when the key is missing.
     */
    public static Float getFloat2(String key) {
        return getConfigPreferences().getFloat(key, 0f);
    }

    public static boolean getBoolean2(String key) {
        return getBooleanOrDefault(key, false);
    }
    public static boolean getBooleanOrDefault(String key,boolean defaultValue) {
        return getConfigPreferences().getBoolean(key, defaultValue);
    }

    /**
     * Empties only the config file; the "settings" and "encourage_pic" stores are cleared
     * separately by clearSettingsFiles.
     */
    public static void clear() {
        SharedPreferences.Editor editor = getConfigPreferences().edit();
        editor.clear();
        editor.commit();
    }

    /**
     * 清除已经记录的设置信息
     */
    public static void clearSettingsFiles() {
        // Two distinct stores are wiped, each committed on its own.
        SharedPreferences.Editor editor = AppContext.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE)
                .edit();
        editor.clear();
        editor.commit();
        SharedPreferences.Editor editorComment = AppContext.getInstance().getSharedPreferences("encourage_pic", Context.MODE_PRIVATE)
                .edit();
        editorComment.clear();
        editorComment.commit();
    }
}
