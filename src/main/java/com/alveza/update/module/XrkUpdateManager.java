/*
 * Static entry point of the update module. It holds the Application, the channel and a weak
 * reference to the host activity, and it turns each public call into a numbered ActionMessage sent
 * through one shared Dispatcher. init stores the application that CacheModule reads, then sends
 * action 0. checkUpdate and handleNewIntent send 10, handlePushMessage sends 20, and onTerminal
 * sends 99 and then drops the host activity.
 */
package com.alveza.update.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.update.bean.XrkUpdateInfo;
import com.alveza.update.interfaces.IXrkUpdateResp;
import com.alveza.update.module.dispatch.ActionMessage;
import com.alveza.update.module.dispatch.Dispatcher;
import com.alveza.update.module.dispatch.IDispatch;

import java.lang.ref.WeakReference;

import okhttp3.Headers;

/**
 * Module 对外入口
 */
public class XrkUpdateManager {

    public static final String IGNORE_VERSION_CODE = "UserIgnoreVersionCode";

    private static Context application;//全局Application
    /**
     * Held weakly so the manager does not keep an activity alive. checkUpdate sets it and
     * onTerminal clears it.
     */
    private static WeakReference<Activity> hostActivity;
    private static IDispatch mDispatcher = new Dispatcher();
    private static String channel;

    /**
     * 手动检测版本更新
     *
     * @param activity   宿主Activity
     * @param respSilent 是否为静默请求
     * @param callback   检测更新回调
     * @param headers    检测更新时以Header形式提交的额外参数，如AppName
     */
    public static void checkUpdate(Activity activity, boolean respSilent, IXrkUpdateResp callback, Headers headers) {
        setHostActivity(activity);
        ActionMessage msg;
        // A silent check passes false for both the Data flag and forceShow, and a non-silent check
        // passes true for both; both use action 10.
        if (respSilent) {
            ActionMessage.Data data = new ActionMessage.Data(null, false, callback);
            data.setForceShow(false);//非强制
            msg = new ActionMessage(10, data);
        } else {
            ActionMessage.Data data = new ActionMessage.Data(null, true, callback);
            data.setForceShow(true);
            msg = new ActionMessage(10, data);
        }
        // The whole header set travels as one extra, and a non-empty app name is also copied into
        // its own extra below.
        if (headers != null) {
            msg.putExtra(Constants.REQUEST_HEADER_KEY, headers);
        }

        String appName = "";
        if (headers != null)
            appName = headers.get(Constants.APP_NAME_HEADER);
        //添加AppName
        if (StringUtils.isNotEmpty(appName)) {
            msg.putExtra(Constants.APP_NAME_HEADER, appName);
        }
        mDispatcher.dispatch(msg);
    }

    /**
     * 派发事件给模块
     */
    public static void dispatch(ActionMessage message) {
        mDispatcher.dispatch(message);
    }

    /**
     * 获取Application
     */
    public static Context getApplication() {
        return application;
    }

    /**
     * 渠道
     */
    public static String getChannel() {
        return channel;
    }

    /**
     * 获取宿主Activity
     */
    public static WeakReference<Activity> getHostActivity() {
        return hostActivity;
    }

    /**
     * 设置新的Intent，在宿主Activity的Intent有变化的时候调用
     */
    public static void handleNewIntent(Activity activity, Intent intent, Headers headers) {
        //收到推送
        Object updateInfo = intent.getSerializableExtra(Constants.PUSH_UPDATE_INFO);
        // Only an XrkUpdateInfo push extra triggers a check, which runs silently with no callback;
        // the pushed object itself is not forwarded.
        if (updateInfo instanceof XrkUpdateInfo)
            checkUpdate(activity, true, null, headers);
    }

    /**
     * 推送回调
     *
     * @param context Activity
     * @param info    更新信息
     */
    public static void handlePushMessage(Context context, XrkUpdateInfo info) {
        // The pushed info rides in the message data under action 20.
        ActionMessage.Data info1 = new ActionMessage.Data(info);
        ActionMessage msg = new ActionMessage(20, info1);
        mDispatcher.dispatch(msg);
    }

    /**
     * Update Sdk 初始化
     *
     * @param app     全局Application
     * @param channel 渠道
     */
    public static void init(Context app, String channel) {
        application = app;
        XrkUpdateManager.channel = channel;
        ActionMessage msg = new ActionMessage(0);
        mDispatcher.dispatch(msg);
    }

    /**
     * 结束
     */
    public static void onTerminal() {
        //停止所有东西
        ActionMessage msg = new ActionMessage(99);
        mDispatcher.dispatch(msg);
        // Cleared after action 99 is dispatched, so scanApkFile does nothing until a host is set
        // again.
        hostActivity = null;
    }

    /**
     * 扫描APk文件,将其加入到媒体库里面去
     */
    public static void scanApkFile(String filePath) {
        // Scans only when a host reference exists, the activity has not been collected, and it is
        // not finishing.
        if (hostActivity != null && hostActivity.get() != null && !hostActivity.get().isFinishing()) {
            AndroidUtils.scanFile(hostActivity.get(), filePath);
        }
    }

    /**
     * 设置宿主Activity
     */
    public static void setHostActivity(Activity activity) {
        // Each call wraps the activity in a new weak reference, replacing the previous host.
        XrkUpdateManager.hostActivity = new WeakReference<>(activity);
    }

}
