/*
 * Wraps one private SharedPreferences file as a lazily created, process-wide singleton, with typed
 * getters and setters that write through one shared editor. init must run before any other method,
 * because every accessor uses preferences or editor directly. Each write commits at once.
 */
package com.quavenia.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class JxSpUtils {
    private Context appContext;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * SP 文件
     */
    private final static String PREFS_FILE_NAME = "JXUI_SP";

    // 单例实例
    private volatile static JxSpUtils instance = null;


    /**
     * Uses double-checked locking; the volatile field makes the fully constructed instance visible
     * to threads that skip the lock.
     */
    public static JxSpUtils getInstance() {
        if (instance == null) {
            synchronized (JxSpUtils.class) {
                if(instance == null) {
                    instance = new JxSpUtils();
                }
            }
        }
        return instance;
    }

    private JxSpUtils() {
    }

    /**
     * A later call replaces both preferences and editor with new ones for the given context.
     */
    public void init(Context context){
        this.appContext = context;
        this.preferences = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        this.editor = preferences.edit();
    }

    /**
     * commit writes synchronously on the calling thread; its success result is dropped here and in
     * every put and remove.
     */
    public void clear(){
        editor.clear();
        editor.commit();
    }

    public int getInt(String key, int defValue) {
        if(preferences == null && appContext != null){
            init(appContext);
        }

        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value){
        editor.putInt(key, value);
        editor.commit();
    }

    public long getLong(String key, long defValue) {
        if(preferences == null && appContext != null){
            init(appContext);
        }

        return preferences.getLong(key, defValue);
    }

    public void putLong(String key, long value){
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * A null or empty value is skipped, so whatever was stored under the key stays as it was
     * instead of being cleared.
     */
    public void putString(String key, String value){
        if(!TextUtils.isEmpty(value)){
            editor.putString(key, value);
            editor.commit();
        }
    }

    public String getString(String key, String defVal) {
        if(preferences == null && appContext != null){
            init(appContext);
        }

        return preferences.getString(key, defVal);
    }

    public void putBoolean(String key, boolean value){
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        if(preferences == null && appContext != null){
            init(appContext);
        }

        return preferences.getBoolean(key, defValue);
    }

    public void remove(String key){
        editor.remove(key);
        editor.commit();
    }
}
