/*
 * Public entry points for setup and logging switches. init hands the given context's application
 * context and the appId to the SdkInitializer singleton; a null context is only logged, so nothing
 * is initialized. The two setters write static LogConstant flags directly.
 */
package com.chuanglan.sdk;

import android.content.Context;

import com.chuanglan.sdk.constant.LogConstant;
import com.chuanglan.sdk.init.SdkInitializer;
import com.chuanglan.sdk.tools.LogTool;

/**
 * 基础能力业务类
 *
 */
public class CLBaseManager {

    /**
     * SDK初始化方法
     * @param context 上下文
     * @param appId   应用授权码
     */
    public static void init(Context context, String appId) {
        LogTool.d("PROCESS_LOGTAG", "CLBaseManager init ");
        if (context != null) {
            // Passing getApplicationContext() rather than the given context keeps an Activity from
            // being handed to the initializer.
            SdkInitializer.getInstance().init(context.getApplicationContext(), appId);
        } else {
            LogTool.d("PROCESS_LOGTAG", "context is empty");
        }
    }

    /**
     * 是否开启Debug模式
     *
     * @param isDebug 日志输出开关，true：开启，false：关闭
     */
    public static void setDebuggable(boolean isDebug) {
        LogConstant.IS_DEBUGGABLE = isDebug;
        LogTool.d("PROCESS_LOGTAG", "CLBaseManager setDebuggable ");
    }


    /**
     * 是否提示方法已弃用
     *
     * @param isDebug 提示开关，true：开启，false：关闭
     */
    @Deprecated
    public static void setWarnDeprecated(boolean isDebug) {
        LogConstant.IS_REQUEST_DEBUGGABLE = isDebug;
        LogTool.d("PROCESS_LOGTAG", "CLBaseManager setWarnDeprecated ");
    }


}
