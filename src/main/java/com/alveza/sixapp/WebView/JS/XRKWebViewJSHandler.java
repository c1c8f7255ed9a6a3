/*
 * Connects a page in MyWebView to native handlers. The constructor exposes a DefaultJSInterface
 * object to JavaScript and fills a list of NativeHandler objects, each tagged with a name from
 * METHOD. Page calls arrive either through invoke(method, data, callback) or through older
 * fixed-signature methods, and all of them end in callNative. callNative runs each matching
 * handler on the main thread with optional listener hooks, then usually returns the result through
 * callHandler, which loads a "javascript:callback(json)" URL on the UI thread. Activity results
 * are fanned out to every handler, and setEnabled can stop incoming calls from being dispatched.
 */
package com.alveza.sixapp.WebView.JS;

import android.content.Intent;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import bolts.Task;

import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.alveza.base.Task.TaskExecutor;
import com.alveza.base.util.GsonUtils;
import com.alveza.base.util.LogUtil;
import com.alveza.sixapp.WebView.IWebToolbar;
import com.alveza.sixapp.WebView.JS.JShandler.AddAppWidgetHandler;
import com.alveza.sixapp.WebView.JS.JShandler.AddLeftNavItemsHandler;
import com.alveza.sixapp.WebView.JS.JShandler.BindWxHandler;
import com.alveza.sixapp.WebView.JS.JShandler.CloseHandler;
import com.alveza.sixapp.WebView.JS.JShandler.ContentGetHandler;
import com.alveza.sixapp.WebView.JS.JShandler.ContentOpenHandler;
import com.alveza.sixapp.WebView.JS.JShandler.CopyHandler;
import com.alveza.sixapp.WebView.JS.JShandler.DoFaceRecognitionHandler;
import com.alveza.sixapp.WebView.JS.JShandler.DoVibrateHandler;
import com.alveza.sixapp.WebView.JS.JShandler.EditUserDetailHandler;
import com.alveza.sixapp.WebView.JS.JShandler.GetAppIsExistHandler;
import com.alveza.sixapp.WebView.JS.JShandler.GetLocalImageHandler;
import com.alveza.sixapp.WebView.JS.JShandler.GetOptionHandler;
import com.alveza.sixapp.WebView.JS.JShandler.GetPaySupportHandler;
import com.alveza.sixapp.WebView.JS.JShandler.GetPushStatusHandler;
import com.alveza.sixapp.WebView.JS.JShandler.GetUserInfoHandler;
import com.alveza.sixapp.WebView.JS.JShandler.GetWXAuthInfoHandler;
import com.alveza.sixapp.WebView.JS.JShandler.GotoWeiZhanHandler;
import com.alveza.sixapp.WebView.JS.JShandler.JoinGroupHandler;
import com.alveza.sixapp.WebView.JS.JShandler.ListenShakeHandler;
import com.alveza.sixapp.WebView.JS.JShandler.LoginHandler;
import com.alveza.sixapp.WebView.JS.JShandler.MenuAddHandler;
import com.alveza.sixapp.WebView.JS.JShandler.MenuRemoveAllHandler;
import com.alveza.sixapp.WebView.JS.JShandler.OpenAppStoreHandler;
import com.alveza.sixapp.WebView.JS.JShandler.OpenAppWithPageHandler;
import com.alveza.sixapp.WebView.JS.JShandler.OpenMiniProgramHandler;
import com.alveza.sixapp.WebView.JS.JShandler.OpenSystemSettingHandler;
import com.alveza.sixapp.WebView.JS.JShandler.OpenVideoHandler;
import com.alveza.sixapp.WebView.JS.JShandler.OpenWeChatHandler;
import com.alveza.sixapp.WebView.JS.JShandler.OpenWeiSiteHandler;
import com.alveza.sixapp.WebView.JS.JShandler.PreviewImageHandler;
import com.alveza.sixapp.WebView.JS.JShandler.RefreshHandler;
import com.alveza.sixapp.WebView.JS.JShandler.RemoveButtonHandler;
import com.alveza.sixapp.WebView.JS.JShandler.RemoveLeftNavItemsHandler;
import com.alveza.sixapp.WebView.JS.JShandler.RouteHandler;
import com.alveza.sixapp.WebView.JS.JShandler.SaveImageHandler;
import com.alveza.sixapp.WebView.JS.JShandler.SaveVideoHandler;
import com.alveza.sixapp.WebView.JS.JShandler.ScheduleHandler;
import com.alveza.sixapp.WebView.JS.JShandler.SelectorCloseHandler;
import com.alveza.sixapp.WebView.JS.JShandler.SelectorCreateHandler;
import com.alveza.sixapp.WebView.JS.JShandler.SelectorOpenHandler;
import com.alveza.sixapp.WebView.JS.JShandler.SetBackAndCloseButtonStatusHandler;
import com.alveza.sixapp.WebView.JS.JShandler.SetButtonHandler;
import com.alveza.sixapp.WebView.JS.JShandler.SetOptionHandler;
import com.alveza.sixapp.WebView.JS.JShandler.SetTitleHandler;
import com.alveza.sixapp.WebView.JS.JShandler.SetWebDialogCloseStatusHandler;
import com.alveza.sixapp.WebView.JS.JShandler.ShareBtnHideHandler;
import com.alveza.sixapp.WebView.JS.JShandler.ShareBtnShowHandler;
import com.alveza.sixapp.WebView.JS.JShandler.ShareHandler;
import com.alveza.sixapp.WebView.JS.JShandler.ShowTipsWithAdvHandler;
import com.alveza.sixapp.WebView.JS.JShandler.StartScreenRecordHandler;
import com.alveza.sixapp.WebView.JS.JShandler.UpdateAPKHandler;
import com.alveza.sixapp.WebView.JS.JShandler.UpdatePersonalDataHandler;
import com.alveza.sixapp.WebView.JS.JShandler.UpdateProfileHandler;
import com.alveza.sixapp.WebView.JS.JShandler.UpdateTipsHandler;
import com.alveza.sixapp.WebView.JS.JShandler.UpdateWebHeightHandler;
import com.alveza.sixapp.WebView.JS.JShandler.UploadFileHandler;
import com.alveza.sixapp.WebView.JS.JShandler.ZdbShowModeHandler;
import com.alveza.sixapp.ui.widget.WebView.MyWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * webView and callHandlerListener are used here but not declared in this class body, so they come
 * from XRKJSBridge.
 */
public class XRKWebViewJSHandler extends XRKJSBridge{
    /**
     * Name of the object the page sees, as in clientInterface.invoke(...); destroy removes the
     * interface by this same name, so the two must stay equal.
     */
    public static final String CLIENT_INTERFACE = "clientInterface";

    private static final String LOG_TAG = "XRKWebViewJSHandler";
    /**
     * Order of registration is the order callNative scans and runs handlers; nothing stops two
     * entries from sharing a name.
     */
    private List<NativeHandler> nativeHandlers;
    /**
     * Built on the first callHandler and then reused for every later result.
     */
    private JSHandler jsHandler;
    /**
     * Starts true; while false, callNative returns at once for invoke and legacy calls alike, but
     * callHandler can still push results to the page.
     */
    private boolean enabled = true;


    public XRKWebViewJSHandler(MyWebView webView, IWebToolbar webToolbar) {
        super(webView, webToolbar);
        // DefaultJSInterface is an inner class, so each page call reaches this instance's
        // callNative and its handler list.
        this.webView.addJavascriptInterface(new DefaultJSInterface(), CLIENT_INTERFACE);

        // Must exist before registerHandlers, since every registerHandler call appends to it.
        nativeHandlers = new ArrayList<>();
        registerHandlers();
    }

    /**
     * Calls the page's global onPageShow function. Unlike callHandler it does not post to the UI
     * thread, so callers must already be on it, as WebView requires.
     */
    public static void notifyPageShow(WebView webView){
        if(webView != null){
            // The same URL goes to JSHookAop.loadUrl before the real load, the same pairing used
            // in createJSHandler.
            JSHookAop.loadUrl(webView, "javascript:onPageShow()");
            webView.loadUrl("javascript:onPageShow()");
        }
    }

    /**
     * Detaches the bridge from a web view that is going away, so the page can no longer call in.
     */
    public static void destroy(WebView webView) {
        if (webView != null) {
            // Static so it can run with only the view in hand, for example after this bridge
            // object is no longer held.
            webView.removeJavascriptInterface(CLIENT_INTERFACE);
        }
    }

    /**
     * Turns a callback name and a result into a javascript: URL. Example: callback "onUser" with
     * data that JSObject.toJson renders as {"a":1} gives "javascript:onUser({"a":1})"; null data
     * gives "javascript:onUser()".
     */
    private JSHandler createJSHandler() {
        return new JSHandler() {
            @Override
            public void call(final String callback, final Object data) {
                // Results can come from handlers finishing on any thread, so the load is always
                // posted to the UI thread.
                TaskExecutor.runTaskOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A result that arrives after the view is gone or destroyed is dropped
                        // without notice.
                        if (webView != null && !webView.isDestroyed()) {
                            String methodFormat = "javascript:%s(%s)";
                            String params = data == null ? "" : JSObject.toJson(data);
                            String method = String.format(methodFormat, callback, params);
                            JSHookAop.loadUrl(webView, method);
                            webView.loadUrl(method);

                        }
                    }
                });
            }
        };
    }

    /**
     * Binds each METHOD name to its handler instance. ShareHandler is registered several times
     * with different modes ("quick", "file", "min", and no mode for SHARE and DO_SHARE_WITH_TIPS),
     * and ScheduleHandler twice ("search" and "process"); each registration is a separate object.
     */
    private void registerHandlers() {
        registerHandler(METHOD.SHOW_SHARE_BUTTON, new ShareBtnShowHandler());
        registerHandler(METHOD.HIDE_SHARE_BUTTON, new ShareBtnHideHandler());
        registerHandler(METHOD.ADD_MENU, new MenuAddHandler());
        registerHandler(METHOD.REMOVE_ALL_MENU, new MenuRemoveAllHandler());
        registerHandler(METHOD.SETTITLE, new SetTitleHandler());
        registerHandler(METHOD.CLOSE, new CloseHandler());
        registerHandler(METHOD.CREATE_SELECTOR, new SelectorCreateHandler());
        registerHandler(METHOD.OPENSELECTOR, new SelectorOpenHandler());
        registerHandler(METHOD.CLOSESELECTOR, new SelectorCloseHandler());
        registerHandler(METHOD.UPDATE, new UpdateAPKHandler());
        registerHandler(METHOD.GET_USERINFO, new GetUserInfoHandler());
        registerHandler(METHOD.SHARE, new ShareHandler());
        registerHandler(METHOD.OPEN_VIDEO, new OpenVideoHandler());
        registerHandler(METHOD.ROUTER, new RouteHandler());
        registerHandler(METHOD.GOTO_WEI_ZHAN, new GotoWeiZhanHandler());
        registerHandler(METHOD.OPEN_WEI_ZHAN, new OpenWeiSiteHandler());
        registerHandler(METHOD.UPLOAD_FILE, new UploadFileHandler());
        registerHandler(METHOD.GOTO_LOGIN, new LoginHandler());
        registerHandler(METHOD.BIND_WX, new BindWxHandler());
        registerHandler(METHOD.UPDATE_PROFILE, new UpdateProfileHandler());
        registerHandler(METHOD.EDIT_USER_DETAIL, new EditUserDetailHandler());
        registerHandler(METHOD.REFRESH, new RefreshHandler());
        registerHandler(METHOD.GET_SUUPPORTED_PAY, new GetPaySupportHandler());
        registerHandler(METHOD.OPEN_CONTENT_PROVIDER, new ContentOpenHandler());
        registerHandler(METHOD.GET_CONTENT, new ContentGetHandler());
        registerHandler(METHOD.ZDB_ISSHOWTIME, new ZdbShowModeHandler());
        registerHandler(METHOD.GET_OPTION, new GetOptionHandler());
        registerHandler(METHOD.SET_OPTION, new SetOptionHandler());
        registerHandler(METHOD.SET_BUTTON, new SetButtonHandler());
        registerHandler(METHOD.REMOVE_BUTTON, new RemoveButtonHandler());
        //快捷分享
        registerHandler(METHOD.QUICK_SHARE, new ShareHandler("quick"));

        registerHandler(METHOD.JOIN_GROUP, new JoinGroupHandler());

        registerHandler(METHOD.COPY, new CopyHandler());
        registerHandler(METHOD.SAVE_IMAGE, new SaveImageHandler());

        registerHandler(METHOD.ADD_LEFT_NAV_ITEMS, new AddLeftNavItemsHandler());
        registerHandler(METHOD.REMOVE_LEFT_NAV_ITEMS, new RemoveLeftNavItemsHandler());
        //分享文件
        registerHandler(METHOD.FILE_SHARE, new ShareHandler("file"));
        // 动态更新页面高度
        registerHandler(METHOD.UPDATE_WEB_HEIGHT, new UpdateWebHeightHandler());

        registerHandler(METHOD.PREVIEW_IMAGE, new PreviewImageHandler());

        registerHandler(METHOD.UPDATE_TIPS, new UpdateTipsHandler());

        registerHandler(METHOD.OPEN_WE_CHAT, new OpenWeChatHandler());

        registerHandler(METHOD.GET_PUSH_STATUS, new GetPushStatusHandler());

        registerHandler(METHOD.OPEN_SYSTEM_SETTING, new OpenSystemSettingHandler());

        registerHandler(METHOD.MIN_SHARE, new ShareHandler("min"));

        registerHandler(METHOD.SET_WEB_DIALOG_CLOSE_STATUS, new SetWebDialogCloseStatusHandler());

        registerHandler(METHOD.START_SCREEN_RECORD, new StartScreenRecordHandler());

        registerHandler(METHOD.GET_LOCAL_IMAGE, new GetLocalImageHandler());

        registerHandler(METHOD.SAVE_VIDEO, new SaveVideoHandler());

        registerHandler(METHOD.DO_FACE_RECOGNITION, new DoFaceRecognitionHandler());

        registerHandler(METHOD.UPDATE_PERSONAL_DATA, new UpdatePersonalDataHandler());

        registerHandler(METHOD.SET_BACK_AND_CLOSE_BUTTON_STATUS, new SetBackAndCloseButtonStatusHandler());

        registerHandler(METHOD.OPEN_MINI_PROGRAM, new OpenMiniProgramHandler());

        registerHandler(METHOD.GET_APP_IS_EXIST, new GetAppIsExistHandler());

        registerHandler(METHOD.OPEN_APP_WITH_PAGE, new OpenAppWithPageHandler());

        registerHandler(METHOD.SHOW_TIPS_WITH_ADV, new ShowTipsWithAdvHandler());

        registerHandler(METHOD.DO_SHARE_WITH_TIPS, new ShareHandler());

        registerHandler(METHOD.OPEN_APP_STORE, new OpenAppStoreHandler());

        registerHandler(METHOD.GET_WX_AUTH_INFO, new GetWXAuthInfoHandler());

        registerHandler(METHOD.GET_SCHEDULE_STATUS, new ScheduleHandler("search"));
        registerHandler(METHOD.PROCESS_SCHEDULE, new ScheduleHandler("process"));

        registerHandler(METHOD.DO_VIBRATE, new DoVibrateHandler());

        registerHandler(METHOD.LISTEN_SHAKE, new ListenShakeHandler());

        registerHandler(METHOD.ADD_APP_WIDGET, new AddAppWidgetHandler());
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Dispatches one page call. The loop does not stop at the first hit, so every handler that
     * equals the method runs. A name with no match does nothing, and its callback is never called.
     */
    @Override
    public void callNative(final String method, final String data, final String callback) {
        if(!enabled){
            return;
        }
        for(final NativeHandler handler : nativeHandlers) {
            if(handler.equals(method)){
                Callable<Void> run = new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        if (callHandlerListener != null) {
                            // Hook order per call is onBeforeCall, then handler.call, then onCall,
                            // which may replace the result, then the callback, then onAfterCall.
                            callHandlerListener.onBeforeCall(handler);
                        }
                        JSObject jsOb = handler.call(XRKWebViewJSHandler.this, data, callback);
                        if (callHandlerListener != null) {
                            jsOb = callHandlerListener.onCall(handler, data, jsOb);
                        }
                        // The result is sent only when a callback name was given and the result is
                        // null or not marked isCallbackAsycn. Async handlers must call callHandler
                        // themselves later. A null result still fires the callback, for example
                        // "javascript:cb()".
                        if (callback != null && (jsOb == null || !jsOb.isCallbackAsycn)) {
                            callHandler(callback, jsOb);
                        }

                        LogUtil.d(LOG_TAG, "Method:" + method + ", param:" + data + ", callback:" + callback);

                        if (callHandlerListener != null) {
                            callHandlerListener.onAfterCall(handler, jsOb);
                        }
                        return null;
                    }
                };
                // On the main thread the work runs inline, and any exception is printed and
                // swallowed. JavascriptInterface calls arrive on a WebView background thread, so
                // they are posted to the UI thread through bolts.
                if(Thread.currentThread() == Looper.getMainLooper().getThread()){
                    try {
                        run.call();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The returned Task is not kept, so an exception thrown in run is held as that
                    // Task's error and nothing here prints it.
                    Task.call(run,Task.UI_THREAD_EXECUTOR);
                }
            }
        }
    }

    /**
     * Single exit for results to the page, used both by callNative and by handlers that answer
     * later.
     */
    @Override
    public void callHandler(final String callback, final Object data) {
        if (jsHandler == null) {
            jsHandler = createJSHandler();
        }
        jsHandler.call(callback, data);
    }

    /**
     * Every handler sees every result whatever activity started it, so matching on requestCode is
     * up to each handler.
     */
    @Override
    public void onActivityResult2(int requestCode, int resultCode, Intent data) {
        if(nativeHandlers!=null){
            for(NativeHandler handler:nativeHandlers){
                handler.onActivityResult(this, requestCode, resultCode, data);
            }
        }
    }

    /**
     * Sets the name before adding, because callNative matches on it. The method is public, so more
     * handlers can be added after construction; a second handler with an existing name is kept and
     * runs too.
     */
    public void registerHandler(String name, NativeHandler nativeHandler) {
        nativeHandler.setName(name);
        nativeHandlers.add(nativeHandler);
    }

    /**
     * Methods the page can call directly. invoke is the generic path; the rest are older fixed
     * signatures that pack their arguments into the data string for a METHOD name. Only
     * getUserInfo passes a callback through.
     */
    public class DefaultJSInterface {
        @JavascriptInterface
        public void invoke(String method, String data, String callback){
            callNative(method, data, callback);
        }
        /*
        兼容原生接口
         */

        @JavascriptInterface
        @Deprecated
        public void openCustomHome() {
            // Route data is a bare path string rather than JSON.
            callNative(METHOD.ROUTER, "crm/index", null);
        }

        @JavascriptInterface
        @Deprecated
        public void gotoHomePage() {
            callNative(METHOD.ROUTER, "main/index", null);
        }

        @JavascriptInterface
        @Deprecated
        public void gotoChatWithXiaoshi() {
            callNative(METHOD.ROUTER, "im/xiaoshi", null);
        }

        /*
        分享接口
         */
        @JavascriptInterface
        @Deprecated
        public void doShare(String imgUrl, String link, String title, String desc) {
            // Each shorter doShare overload passes null for the missing trailing arguments, so all
            // of them end in the seven-argument form.
            this.doShare(imgUrl, link, title, desc, null, null, null);
        }

        @JavascriptInterface
        @Deprecated
        public void doShare(String imgUrl, String link, String title, String desc, String platforms) {
            this.doShare(imgUrl, link, title, desc, platforms, null, null);
        }

        @JavascriptInterface
        @Deprecated
        public void doShare(String imgUrl, String link, String title, String desc, String platforms, String shareType) {
            this.doShare(imgUrl, link, title, desc, platforms, shareType, null);
        }

        @JavascriptInterface
        @Deprecated
        public void doShare(String imgUrl, String link, String title, String desc, String platforms, String shareType, String notifyUrl) {
            // A null value and the literal string "undefined" are treated alike. Defaults are
            // platforms "", shareType "link" and notifyUrl "". Example: doShare(img, link, title,
            // desc) sends shareType "link".
            String _platforms = platforms == null || platforms.equals("undefined") ? "" : platforms;
            String _shareType = shareType == null || shareType.equals("undefined") ? "link" : shareType;
            String _notifyUrl = notifyUrl == null || notifyUrl.equals("undefined") ? "" : notifyUrl;
            // JSShareInfo is an inner class, so a throwaway ShareHandler serves only as its outer
            // instance and is never registered.
            ShareHandler.JSShareInfo info = new ShareHandler().new JSShareInfo();
            info.imgUrl = imgUrl;
            info.link = link;
            info.title = title;
            info.desc = desc;
            info.sharePlatforms = _platforms;
            info.shareType = _shareType;
            info.notifyUrl = _notifyUrl;
            // Serialized to JSON so it reaches the SHARE handler in the same form invoke would
            // deliver.
            callNative(METHOD.SHARE, GsonUtils.toJson(info), null);
        }

        /*
        分享按钮显示和隐藏
         */
        @JavascriptInterface
        @Deprecated
        public void hideShareButton() {
            callNative(METHOD.HIDE_SHARE_BUTTON, null, null);
        }

        @JavascriptInterface
        @Deprecated
        public void showShareButton() {
            callNative(METHOD.SHOW_SHARE_BUTTON, null, null);
        }

        /*
        添加非固定菜单
         */
        @JavascriptInterface
        @Deprecated
        public void addMenu(String config) {
            callNative(METHOD.ADD_MENU, config, null);
        }

        //设置标题
        @JavascriptInterface
        @Deprecated
        public void setTitleText(String title) {
            callNative(METHOD.SETTITLE, title, null);
        }

        /*
        移除所有非固定菜单
         */
        @JavascriptInterface
        @Deprecated
        public void removeAllMenu() {
            callNative(METHOD.REMOVE_ALL_MENU, null, null);
        }


        /*
        创建选择器
         */
        @JavascriptInterface
        @Deprecated
        public void createSelector(String selectorName, String title, String options) {
            // This handler object only hosts the inner JSCreateSelectorObject; the registered
            // SelectorCreateHandler does the real work.
            SelectorCreateHandler handler = new SelectorCreateHandler();
            SelectorCreateHandler.JSCreateSelectorObject jsob = handler.new JSCreateSelectorObject();
            jsob.setData(selectorName, title, options);
            String json = GsonUtils.toJson(jsob);
            callNative(METHOD.CREATE_SELECTOR, json, null);
        }
        @JavascriptInterface
        @Deprecated
        public void openSelector(String config) {
            callNative(METHOD.OPENSELECTOR, config, null);
        }
        @JavascriptInterface
        @Deprecated
        public void closeSelector(String which) {
            callNative(METHOD.CLOSESELECTOR, which, null);
        }

        /*
        获得用户信息
         */
        @JavascriptInterface
        @Deprecated
        public void getUserInfo(String callback){
            // The page's function name travels as the callback, so callNative sends the user info
            // result straight back to it.
            callNative(METHOD.GET_USERINFO, null, callback);
        }
        /*
        播放视频
         */
        @JavascriptInterface
        @Deprecated
        public void openVideo(String url, String title, String imgUrl) {
            // Same inner-class pattern as doShare: the new OpenVideoHandler only hosts the JSVideo
            // value.
            OpenVideoHandler.JSVideo video = new OpenVideoHandler().new JSVideo();
            video.videoUrl = url;
            video.title = title;
            video.imgUrl = imgUrl;
            callNative(METHOD.OPEN_VIDEO, GsonUtils.toJson(video), null);
        }

        /*
        上传文件
         */
        @Deprecated
        @JavascriptInterface
        public void uploadFile(int type, String callback) {
            // The callback name is placed in the data as url, not passed as callNative's callback.
            // Example: type 1 with callback "done" gives "{type: 1, url: 'done'}".
            String format = "{type: %d, url: '%s'}";
            String data = String.format(format, type, callback);
            callNative(METHOD.UPLOAD_FILE, data, null);
        }

        @Deprecated
        @JavascriptInterface
        public void uploadFileToQiniu(String callback, String token, String options) {
            String format = "{type: %d, url:\"%s\", token: \"%s\", options: '%s'}";
            // Type is fixed at 0 here. The callback, token and options are placed into the string
            // as given.
            String data = String.format(format, 0, callback, token, options);
            callNative(METHOD.UPLOAD_FILE, data, null);
        }

        // 启动登录
        @Deprecated
        @JavascriptInterface
        public void goLogin(String callback) {
            // The callback name is sent as data, so callNative does not call it itself; only the
            // login handler can use it.
            callNative(METHOD.GOTO_LOGIN, callback, null);
        }

        // 自动登录
        @Deprecated
        @JavascriptInterface
        public void autoRelogin(){
            callNative(METHOD.UPDATE_PROFILE, null, null);
        }

        // 调用刷新接口
        @Deprecated
        @JavascriptInterface
        public void doRefresh(){
            callNative(METHOD.REFRESH, null, null);
        }

        // 编辑个人信息
        @Deprecated
        @JavascriptInterface
        public void editUserDetail(){
            callNative(METHOD.EDIT_USER_DETAIL, null, null);
        }

        @Deprecated
        @JavascriptInterface
        public void startBindWX(){
            callNative(METHOD.BIND_WX, null, null);
        }
    }

    /**
     * Method names the page passes to invoke; matching is by exact string. GET_USERINFO is visible
     * only within this package, unlike the rest.
     */
    public static class METHOD{
        public static final String SET_BACK_AND_CLOSE_BUTTON_STATUS = "setBackAndCloseButtonStatus";
        static final String GET_USERINFO = "getUserInfo";

        public static final String ADD_MENU = "addMenu";
        public static final String REMOVE_ALL_MENU = "removeAllMenu";
        public static final String SETTITLE = "setTitleText";

        public static final String CREATE_SELECTOR = "createSelector";
        public static final String OPENSELECTOR = "openSelector";
        public static final String CLOSESELECTOR = "closeSelector";

        public static final String CLOSE = "close";

        public static final String HIDE_SHARE_BUTTON = "hideShareButton";
        public static final String SHOW_SHARE_BUTTON = "showShareButton";

        public static final String SHARE = "doShare";
        public static final String QUICK_SHARE = "quickShare";

        public static final String OPEN_VIDEO = "openVideo";

        public static final String ROUTER = "route";
        public static final String GOTO_WEI_ZHAN = "gotoWeiZhan";
        public static final String OPEN_WEI_ZHAN = "openWeiZhan";

        public static final String UPDATE = "update";

        public static final String UPLOAD_FILE = "uploadFile";

        public static final String GOTO_LOGIN = "gotoLogin";

        public static final String BIND_WX = "startBindWX";

        public static final String UPDATE_PROFILE = "updateUserProfile";

        public static final String EDIT_USER_DETAIL = "gotoEditUserDetail";

        public static final String REFRESH = "doRefresh";

        public static final String GET_SUUPPORTED_PAY = "getSupportedPay";

        public static final String OPEN_CONTENT_PROVIDER = "openContentProvider";

        public static final String GET_CONTENT = "getContent";

        public static final String ZDB_ISSHOWTIME = "isShowTimeOpen";

        //获取基本设置信息
        public static final String GET_OPTION="getOption";
        //设置基本信息
        public static final String SET_OPTION="setOption";
        //配置按钮
        public static final String SET_BUTTON = "setButton";
        //移除按钮
        public static final String REMOVE_BUTTON = "removeButton";
        //加QQ群
        public static final String JOIN_GROUP = "joinQQGroup";
        //复制到粘贴板并且可以弹出提示框
        public static final String COPY = "copy";
        //保存图片到相册
        public static final String SAVE_IMAGE = "saveImageToAlbum";
        //添加导航栏左侧按钮
        public static final String ADD_LEFT_NAV_ITEMS = "addLeftNavItems";
        //移除导航栏左侧按钮
        public static final String REMOVE_LEFT_NAV_ITEMS = "removeLeftNavItems";
        //文件类型分享
        public static final String FILE_SHARE = "fileShare";
        //动态更新页面高度
        public static final String UPDATE_WEB_HEIGHT = "updateWebHeight";
        //预览图片
        public static final String PREVIEW_IMAGE = "previewImage";
        //更新顶部提示
        public static final String UPDATE_TIPS = "updateTips";
        //打开微信
        public static final String OPEN_WE_CHAT = "openWeChat";
        //获取用户对应的推送状态
        public static final String GET_PUSH_STATUS = "getPushStatus";

        public static final String OPEN_SYSTEM_SETTING = "openSystemSetting";

        public static final String MIN_SHARE = "minShare";
        //控制网页弹窗关闭按钮的状态
        public static final String  SET_WEB_DIALOG_CLOSE_STATUS = "setWebDialogCloseStatus";
        //开启录屏
        public static final String START_SCREEN_RECORD = "startScreenRecord";
        // 获取本地图片
        public static final String GET_LOCAL_IMAGE = "getLocalImage";

        public static final String SAVE_VIDEO = "saveVideoToAlbum";
        // 活体识别
        public static final String DO_FACE_RECOGNITION="doFaceRecognition";
        // 更新个人信息
        public static final String UPDATE_PERSONAL_DATA="updatePersonalData";
        //打开小程序
        public static final String OPEN_MINI_PROGRAM = "openMiniProgram";
        //判断指定App是否安装
        public static final String GET_APP_IS_EXIST = "getAppIsExist";
        //跳转指定App页面
        public static final String OPEN_APP_WITH_PAGE = "openAppWithPage";
        //显示带广告的提示
        public static final String SHOW_TIPS_WITH_ADV = "showTipsWithAdv";
        /**
         * Handled by a plain ShareHandler, the same as SHARE.
         */
        public static final String DO_SHARE_WITH_TIPS = "doShareWithTips";
        //打开应用商店
        public static final String OPEN_APP_STORE = "openAppStore";
        //获取微信授权信息
        public static final String GET_WX_AUTH_INFO = "getWXAuthInfo";
        //查询日程提醒状态
        public static final String GET_SCHEDULE_STATUS = "getScheduleStatus";
        //处理日程提醒
        public static final String PROCESS_SCHEDULE = "processSchedule";
        //调用设备震动相关功能
        public static final String DO_VIBRATE = "doVibrate";
        //监听手机摇一摇
        public static final String LISTEN_SHAKE = "listenShake";
        //添加 appWidget
        public static final String ADD_APP_WIDGET = "addAppWidget";

    }

}
