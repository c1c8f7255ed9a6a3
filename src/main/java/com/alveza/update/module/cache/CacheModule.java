/*
 * Caches update results in the private SharedPreferences file xrk_update_info. Action 50 loads the
 * saved info, attaches it under CACHE_UPDATE_INFO, renumbers the same message to 51 and sends it
 * back through the dispatcher. Action 52 saves the info carried in the message data. Both actions
 * take their Context from XrkUpdateManager, so init must have stored the application first.
 */
package com.alveza.update.module.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.alveza.update.bean.XrkUpdateInfo;
import com.alveza.update.module.BaseModule;
import com.alveza.update.module.Constants;
import com.alveza.update.module.XrkUpdateManager;
import com.alveza.update.module.dispatch.ActionMessage;
import com.alveza.update.module.dispatch.IDispatch;

/**
 * 更新信息缓存模块
 */
public class CacheModule extends BaseModule {

    public static final String PREFS_NAME = "xrk_update_info";

    public CacheModule(IDispatch dispatch) {
        super(dispatch);
    }

    @Override
    public String getName() {
        return "cache";
    }

    /**
     * 读取之前版本检测的信息
     *
     * @param context Context
     * @return 更新信息
     */
    private static XrkUpdateInfo loadUpdateInfo(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        XrkUpdateInfo info = new XrkUpdateInfo();

        info.setApk_url(settings.getString("Apk_url", ""));
        info.setNew_md5(settings.getString("New_md5", ""));
        info.setNew_version(settings.getString("New_version", ""));
        info.setPatch_md5(settings.getString("Patch_md5", ""));
        info.setUpdate(settings.getString("Update", ""));
        info.setUpdate_log(settings.getString("Update_log", ""));
        info.setSize(settings.getInt("Size", 0));
        info.setTarget_size(settings.getInt("Target_size", 0));
        info.setDelta(settings.getBoolean("Delta", false));
        info.setVersion_code(settings.getInt("version_code", 0));
        // Defaults to true when nothing was saved, unlike the field default of false.
        info.setShowAlert(settings.getBoolean("show_alert", true));

        // A never-saved cache reads Update as the default text, which fails hasUpdate, so callers
        // get null instead of an empty object.
        return info.hasUpdate() ? info : null;
    }

    /**
     * 缓存检测到的版本信息
     *
     * @param context     Context
     * @param updateInfor 更新信息
     */
    private void saveUpdateInfo(Context context, XrkUpdateInfo updateInfor) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        // These keys must match the ones in loadUpdateInfo, or saved values will read back as
        // defaults.
        editor.putString("Apk_url", updateInfor.getApk_url());
        editor.putString("New_md5", updateInfor.getNew_md5());
        editor.putString("New_version", updateInfor.getNew_version());
        editor.putString("Patch_md5", updateInfor.getPatch_md5());
        editor.putString("Update", updateInfor.getUpdate());
        editor.putString("Update_log", updateInfor.getUpdate_log());
        editor.putInt("Size", updateInfor.getSize());
        editor.putInt("Target_size", updateInfor.getTarget_size());
        editor.putBoolean("Delta", updateInfor.getDelta());
        //保存版本号
        editor.putInt("version_code", updateInfor.getVersion_code());
        editor.putBoolean("show_alert", updateInfor.isShowAlert());

        // commit writes to storage synchronously before returning.
        editor.commit();
    }

    @Override
    public void receive(ActionMessage message) {
        // Action numbers other than 50 and 52 are ignored.
        switch (message.getAction()) {
            // 读取缓存
            case 50: {
                XrkUpdateInfo info = loadUpdateInfo(XrkUpdateManager.getApplication());
                message.putExtra(Constants.CACHE_UPDATE_INFO, info);
                // Reusing the message keeps its other extras and callback data, and the new action
                // number marks it as a cache result rather than a read request.
                message.setAction(51);
                dispatch(message);
                break;
            }
            case 52: {
                //保存更新信息
                XrkUpdateInfo upInfo = message.getData().getInfo();
                // Null info saves nothing, so the previously cached entry stays in place.
                if (upInfo != null)
                    saveUpdateInfo(XrkUpdateManager.getApplication(), upInfo);
                break;
            }
        }
    }
}
