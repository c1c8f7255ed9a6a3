/*
 * Holds the SDK's Context and appId in static fields, and init() also stores the appId through
 * SpTool under alive_detected_app_id. getContext() returns null until init() has run.
 */
package com.chuanglan.alivedetected;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.chuanglan.sdk.tools.LogTool;
import com.chuanglan.sdk.tools.SpTool;

/**
 * 描述: 保存 SDK 的 Context 与 appId
 */
public class AliveDetectorApplication {

    private static String appId;

    @SuppressLint("StaticFieldLeak")
    private static Context context;

    public static String getAppId() {
        // The stored value wins; only when it is empty is the value from init() used and written
        // back, so a later init() with another appId replaces both.
        String appId = SpTool.getString(getContext(),"alive_detected_app_id","");
        if (TextUtils.isEmpty(appId)) {
            appId = AliveDetectorApplication.appId;
            SpTool.putString(context,"alive_detected_app_id",AliveDetectorApplication.appId);
        }
        return appId;
    }

    public static Context getContext() {
        return context;
    }

    public static void init(Context context, String appId) {
        LogTool.d("AliveDetectedApplication", "init() -> context:" + context + ",appId:" + appId);
        AliveDetectorApplication.context = context;
        AliveDetectorApplication.appId = appId;

        SpTool.putString(context,"alive_detected_app_id",AliveDetectorApplication.appId);
    }
}
