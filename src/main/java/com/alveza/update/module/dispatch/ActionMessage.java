/*
 * A mutable message that the update modules pass between them. It carries an int action code, a
 * Data payload with the update info, a force-show flag and a result callback, and a string-keyed
 * extras map. The same instance usually travels the whole way, and each stage rewrites its action
 * before forwarding it. The dispatcher in this package reads the extras keys "download_file",
 * "view_click_confirm" and "cache_update_info" to carry files, user clicks and cached info between
 * stages.
 */
package com.alveza.update.module.dispatch;

import com.alveza.update.bean.XrkUpdateInfo;
import com.alveza.update.interfaces.IXrkUpdateResp;

import java.util.HashMap;
import java.util.Map;

public class ActionMessage {

    /**
     * The dispatcher broadcasts this code, and ACTION_CANCEL, to every receiver instead of routing
     * it to one module.
     */
    public static final int ACTION_NONE = 0;

    /**
     *检查更新
     */
    public static final int ACTION_CHECK_UPDATE = 10;

    /**
     *无更新
     */
    public static final int ACTION_NO_UPDATE = 11;
    /**
     *有更新
     */
    public static final int ACTION_UPDATE_FOUND = 12;

    /***
     * 本地文件相关错误，需要隐藏notification,同时回调
     */
    public static final int ACTION_INSTALL_FALLBACK = 13;

    /**
     * 查缓存
     */
    public static final int ACTION_CACHE_CHECK = 20;
    /**
     * 处于ui显示仍在前台活动的状态
     */
    public static final int ACTION_SHOW_VIEW = 21;
    /**
     * 读缓存完成，触发更新ui
     */
    public static final int ACTION_VIEW_ONLY = 22;
    /**
     * 仅弹出更新对话框
     */
    public static final int ACTION_SHOW_ALERT = 30;

    /**
     * 用户点击忽略版本
     */
    public static final int ACTION_IGNORE_VERSION = 31;
    /**
     * 用户确认下载
     */
    public static final int ACTION_DOWNLOAD_CHECK = 32;
    /**
     * view需要更新view层了如进度
     */
    public static final int ACTION_REFRESH_VIEW = 40;
    /**
     * 更新所有view
     */
    public static final int ACTION_VIEW_UPDATE = 41;
    /**
     * 只更新view的进度
     */
    public static final int ACTION_VIEW_PROGRESS = 42;
    /**
     * 安装
     */
    public static final int ACTION_CONFIRM_INSTALL = 43;
    /**
     * 隐藏所有view
     */
    public static final int ACTION_VIEW_DISMISS = 44;

    /**
     * 首次安装需要缓存
     */
    public static final int ACTION_CACHE_SAVE = 50;
    /**
     * 应用
     */
    public static final int ACTION_APPLY_INFO = 51;

    /**
     * Sent by the dispatcher to the cache receiver after a cache check finds an update that is
     * still needed, whether or not a view was shown first.
     */
    public static final int ACTION_CACHE_REFRESH = 52;
    // 取消所有模块,进入完全静默状态
    public static final int ACTION_CANCEL = 99;

    /**
     * Created lazily by getExtras, getAction and putExtra, but setExtras and the three-argument
     * constructor can store null or a caller's own map as given.
     */
    private Map<String, Object> extras;
    private int action;
    private Data data;

    public void setAction(int action) {
        this.action = action;
    }

    public Map<String, Object> getExtras() {
        if (extras == null) {
            extras = new HashMap<>();
        }
        return extras;
    }

    /**
     * Besides returning the code, this also creates the extras map when it is absent, so after any
     * getAction call the map is non-null.
     */
    public int getAction() {
        if (extras == null) {
            extras = new HashMap<>();
        }
        return action;
    }
    public void putExtra(String key,Object value){
        if (extras == null){
            extras = new HashMap<>();
        }
        extras.put(key,value);
    }

    /**
     * The Data passed here may be null; Checker.notifyResult replaces a null Data before writing
     * info into it.
     */
    public ActionMessage(int action, Data data) {
        this.action = action;
        this.data = data;
    }

    public void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }

    public Data getData() {
        return data;
    }

    /**
     * Always yields a non-null Data with null info, null callback and forceShow false, so
     * getData() is safe to dereference for messages built this way.
     */
    public ActionMessage(int action){
        this.action = action;
        this.data = new Data(null);
    }

    /**
     * The map is stored without copying, so later putExtra calls write into the caller's map as
     * well.
     */
    public ActionMessage(int action, Data data, Map<String, Object> extras) {
        this.extras = extras;
        this.data = data;
        this.action = action;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * The payload the dispatcher inspects: info decides whether an update is needed, and callback
     * receives onResponse or onError from ACTION_APPLY_INFO.
     */
    public static class Data{
        private XrkUpdateInfo info;
        /**
         * When true, the dispatcher shows the alert without checking the info's showAlert flag or
         * whether the main activity is in the foreground, and Checker skips its ignored-version
         * filter.
         */
        private boolean forceShow;
        private IXrkUpdateResp callback;

        public IXrkUpdateResp getCallback() {
            return callback;
        }

        public Data(XrkUpdateInfo info){
            this.info = info;
        }

        public XrkUpdateInfo getInfo() {
            return info;
        }

        public boolean isForceShow() {
            return forceShow;
        }

        public void setInfo(XrkUpdateInfo info) {
            this.info = info;
        }

        public Data(XrkUpdateInfo info, boolean forceShow, IXrkUpdateResp callback) {
            this.forceShow = forceShow;
            this.info = info;
            this.callback = callback;
        }

        public void setForceShow(boolean forceShow) {
            this.forceShow = forceShow;
        }
    }
}
