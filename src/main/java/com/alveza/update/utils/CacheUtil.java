/*
 * Persists one pending update record in a private SharedPreferences file and reads it back, while
 * hasNewUpdate combines the stored record with the installed version code. saveUpdateInfo and
 * loadUpdateInfo write and read each field under the same literal key, so a key renamed in one
 * must be renamed in the other.
 */
package com.alveza.update.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alveza.update.bean.XrkUpdateInfo;

public class CacheUtil {
    /**
     * Name of the preferences file holding the stored update record; mode 0 below opens it private
     * to the app.
     */
    public static final String PREFS_NAME = "xrk_update_info";

    public static void saveUpdateInfo(Context context,XrkUpdateInfo updateInfo) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString("Apk_url", updateInfo.getApk_url());
        editor.putString("New_md5", updateInfo.getNew_md5());
        editor.putString("New_version", updateInfo.getNew_version());
        editor.putString("Patch_md5", updateInfo.getPatch_md5());
        editor.putString("Update", updateInfo.getUpdate());
        editor.putString("Update_log", updateInfo.getUpdate_log());
        editor.putInt("Size",updateInfo.getSize());
        editor.putInt("Target_size",updateInfo.getTarget_size());
        editor.putBoolean("Delta",updateInfo.getDelta());
        editor.putInt("version_code",updateInfo.getVersion_code());
        // Commit the edits!
        editor.commit();
    }

    /**
     * loadUpdateInfo already gives null when no update is stored, so only a record that reports
     * one reaches the version comparison.
     */
    public static boolean hasNewUpdate(Context context){
        XrkUpdateInfo updateInfo=loadUpdateInfo(context);
        if(updateInfo==null){
            return  false;
        }

        // The stored record counts only while its version code is above the installed one; e.g.
        // stored 12 with installed 11 gives true, but installed 12 gives false.
        return updateInfo.hasUpdate()&& ApkUtil.isOlderThanVersionCode(context,updateInfo.getVersion_code());
    }

    public static XrkUpdateInfo loadUpdateInfo(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        // Missing keys fall back to empty strings, zero sizes, false and code 0, so a record is
        // built even when nothing was ever saved.
        XrkUpdateInfo updateInfo = new XrkUpdateInfo();
        updateInfo.setApk_url(settings.getString("Apk_url", ""));
        updateInfo.setNew_md5(settings.getString("New_md5", ""));
        updateInfo.setNew_version(settings.getString("New_version", ""));
        updateInfo.setPatch_md5(settings.getString("Patch_md5",""));
        updateInfo.setUpdate(settings.getString("Update",""));
        updateInfo.setUpdate_log(settings.getString("Update_log",""));
        updateInfo.setSize(settings.getInt("Size",0));
        updateInfo.setTarget_size(settings.getInt("Target_size",0));
        updateInfo.setDelta(settings.getBoolean("Delta",false));
        updateInfo.setVersion_code(settings.getInt("version_code",0));


        // Returns null whenever hasUpdate reports no update, so callers get either null or a
        // record that reports one.
        if(!updateInfo.hasUpdate()){
            updateInfo=null;
        }

        return updateInfo;
    }
}
