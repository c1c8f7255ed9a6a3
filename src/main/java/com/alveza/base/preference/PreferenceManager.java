/*
 * Static helpers around Android SharedPreferences that read and write one default private file,
 * named by PrefTable.PREF_XRK_NAME; setData(fileName, ...) and getPreference can also target other
 * files. init must run first, because every method reaches the files through the stored
 * Application. The getters wrap their read in a try and return their default on a
 * RuntimeException, including the NullPointerException raised when init was skipped. contains,
 * remove and getPreference are not wrapped and throw instead. Writes go through setData with
 * apply, while removal and clearing use commit.
 */
package com.alveza.base.preference;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * sharePerferences操作工具类
 */
public class PreferenceManager {
    /**
     * Set only by init and null until then.
     */
    private static Application mApplication;

    /**
     * 清除用户的偏好设置信息(如果权限有问题,系统会捕获异常)
     */
    public static void cleanUserPreference() {
        try {
            // Empties the whole default file synchronously through commit; failures are ignored.
            SharedPreferences.Editor editor = getUserPreferences().edit();
            editor.clear();
            editor.commit();
        } catch (RuntimeException e) {
        }
    }

    /**
     * 判断是否存在对应key的值
     *
     * @param key
     * @return
     */
    public static boolean contains(String key) {
        // Not guarded, so this throws if init was never called.
        return getUserPreferences().contains(key);
    }

    /**
     * 获取boolean值(如果权限有问题,系统会捕获异常)
     *
     * @param key
     * @return
     */
    public static boolean getBooleanData(String key) {
        try {
            return getBooleanData(key, false);
        } catch (RuntimeException e) {
        }
        return false;
    }

    /**
     * 获取float值(如果权限有问题,系统会捕获异常)
     *
     * @param key
     * @return
     */
    public static Float getFloatData(String key) {
        try {
            // The stored float comes back boxed; 0 serves both as the missing-key default and as
            // the fallback on error.
            return getUserPreferences().getFloat(key, 0);
        } catch (RuntimeException e) {
        }
        return 0F;
    }

    /**
     * 获取int值(如果权限有问题,系统会捕获异常)
     *
     * @param key
     * @return
     */
    public static int getIntData(String key) {
        try {
            return getUserPreferences().getInt(key, 0);
        } catch (RuntimeException e) {
        }
        return 0;
    }

    /**
     * 获取long(如果权限有问题,系统会捕获异常)
     *
     * @param key
     * @return
     */
    public static long getLongData(String key) {
        try {
            return getUserPreferences().getLong(key, 0);
        } catch (RuntimeException e) {
        }
        return 0;
    }

    /**
     * Opens any named private file; the default-file methods go through getUserPreferences
     * instead.
     */
    public static SharedPreferences getPreference(String name) {
        return mApplication.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * 获取自定义默认值的int类型值
     *
     * @param key
     * @param defaultValue
     * @return
     */
    public static int getSpecialIntData(String key, int defaultValue) {
        try {
            // Same as getIntData, except the caller chooses the value used when the key is missing
            // or the read fails.
            return getUserPreferences().getInt(key, defaultValue);
        } catch (RuntimeException e) {
        }
        return defaultValue;
    }

    /**
     * 获取string值(如果权限有问题,系统会捕获异常)
     *
     * @param key
     * @return
     */
    public static String getStringData(String key) {
        try {
            // A missing key and a failed read both yield an empty string.
            return getUserPreferences().getString(key, "");
        } catch (RuntimeException e) {
        }
        return "";
    }

    /**
     * 获取用户PreferenceManager
     *
     * @return
     */
    private static SharedPreferences getUserPreferences() {
        // Every default-file method passes through here, so this is where a skipped init surfaces
        // as a NullPointerException.
        return mApplication.getSharedPreferences(PrefTable.PREF_XRK_NAME,
                Context.MODE_PRIVATE);
    }

    /**
     * 初始化
     *
     * @param application
     */
    public static void init(Application application) {
        mApplication = application;
    }

    public static boolean remove(final String key) {
        // Returns commit's result, true once the change is written; unlike removeData, exceptions
        // propagate to the caller.
        return getUserPreferences().edit().remove(key).commit();
    }

    /**
     * 移除配置文件信息(如果权限有问题,系统会捕获异常)
     *
     * @param key
     */
    public static void removeData(String key) {
        try {
            // Catches any Exception, not only RuntimeException, and discards commit's result.
            SharedPreferences.Editor editor = getUserPreferences().edit();
            editor.remove(key);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * 保存数据
     *
     * @param key
     * @param value
     */
    public static void setData(String key, Object value) {
        // Writes to the default file, the same one the getters read.
        setData(PrefTable.PREF_XRK_NAME, key, value);
    }

    /**
     * 获取boolean值(如果权限有问题,系统会捕获异常)
     *
     * @param key
     * @param defValue
     * @return
     */
    public static boolean getBooleanData(String key, boolean defValue) {
        try {
            return getUserPreferences().getBoolean(key, defValue);
        } catch (RuntimeException e) {
        }
        return defValue;
    }

    /**
     * 获取string值(如果权限有问题,系统会捕获异常)
     *
     * @param key
     * @param defaultValue
     * @return
     */
    public static String getStringData(String key, String defaultValue) {
        try {
            return getUserPreferences().getString(key, defaultValue);
        } catch (RuntimeException e) {
        }
        return defaultValue;
    }

    /**
     * 存储数据
     *
     * @param fileName
     * @param key
     * @param value
     */
    public static void setData(String fileName, String key, Object value) {

        // A null value is skipped without touching the file.
        if (value == null) {
            return;
        }
        SharedPreferences.Editor editor = null;
        try {
            // If getPreference throws, editor stays null and the finally block skips apply, so
            // nothing is written.
            editor = getPreference(fileName).edit();

            // Only String, Integer, Boolean, Long and Float are stored; any other type, such as
            // Double, puts nothing, though apply still runs.
            if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            }
        } catch (Exception e) {
        } finally {
            if (editor != null) {
                // apply writes asynchronously and reports no failure, unlike the commit calls used
                // for removal.
                editor.apply();
            }
        }
    }
}
