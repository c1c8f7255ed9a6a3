/*
 * Connects scripts in a WebView to native app actions through a JsBridge keyed by method name. The
 * constructor builds the bridge, registers the built-in handlers, and then exposes one
 * DefaultJSInterface object to page scripts. Each interface method packs its arguments into a data
 * string, often JSON built with String.format or a JsObject's toJson, and calls invokeHandler with
 * a METHOD name so the handler registered under that name runs. Handlers act by starting or
 * finishing the held activity, posting EventBus events or showing a share dialog, and share
 * outcomes go back to the page through sendCallback.
 */
package com.alveza.sixapp.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alveza.common.model.SiteInfo;
import com.alveza.sixapp.entity.Account;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.analytics.Analytics;
import com.alveza.sixapp.controller.UserController;
import com.alveza.sixapp.controller.event.RefreshWebEvent;
import com.alveza.sixapp.controller.event.StartBindWXEvent;
import com.alveza.sixapp.controller.event.UploadFileEvent;
import com.alveza.sixapp.controller.event.UploadFileToQiniuEvent;
import com.alveza.sixapp.controller.event.VideoOpenEvent;
import com.alveza.sixapp.entity.JSCreateSelectorObject;
import com.alveza.sixapp.entity.VideoInfo;
import com.alveza.sixapp.navigation.TabNavigator;
import com.alveza.sixapp.router.DeepLinkRouter;
import com.alveza.sixapp.site.SiteNavigator;
import com.alveza.sixapp.site.SiteUrls;
import com.alveza.sixapp.ui.activity.LoginActivity;
import com.alveza.sixapp.ui.activity.MessageActivity;
import com.alveza.sixapp.ui.activity.ProfilesActivity;
import com.alveza.sixapp.ui.dialog.ShareDialog;
import com.alveza.sixapp.util.ActivityUtils;
import com.alveza.sixapp.util.JsBridge;
import com.alveza.sixapp.util.MenuItem;

import org.greenrobot.eventbus.EventBus;

public class XRKWebViewJSHandler {
    /**
     * Used to build the bridge, to post share work onto the UI thread, and to read the page's
     * original URL for sharing.
     */
    WebView webView;
    /**
     * Context for every Intent and dialog here; the route and edit-profile handlers also finish
     * it, which closes the hosting screen.
     */
    Activity activity;

    private JsBridge jsBridge;
    public XRKWebViewJSHandler(Activity activity, WebView webView) {
        this.webView = webView;
        this.activity = activity;
        // Must be created before initHandlers, because registerHandler writes into this bridge and
        // would hit a null field otherwise.
        this.jsBridge = new JsBridge(this.webView);
        initHandlers();

        DefaultJSInterface defaultJSInterface = new DefaultJSInterface();
        // Exposed only after the handlers are registered, so any script call already finds its
        // handler in the bridge.
        this.webView.addJavascriptInterface(defaultJSInterface, "clientInterface");
        // The same instance is added under a second name, so pages that call either name reach the
        // same methods and the same bridge.
        this.webView.addJavascriptInterface(defaultJSInterface, "clentInterface");
    }

    private void initHandlers()
    {
        registerHandler(METHOD.GET_USERINFO, new GetUserInfoHandler());
        registerHandler(METHOD.SHARE, new ShareHandler());
        registerHandler(METHOD.OPEN_VIDEO, new OpenVideoHandler()); //打开播放视频

        registerHandler(METHOD.ROUTER, new RouteHandler()); //路由跳转
        registerHandler(METHOD.GOTO_WEI_ZHAN, new GotoWeiZhanHandler()); //打开微站
        registerHandler(METHOD.UPLOAD_FILE, new UploadFileHandler()); //上传文件
        registerHandler(METHOD.GOTO_LOGIN, new LoginHandler()); //跳转到登录页面
        registerHandler(METHOD.BIND_WX, new JsBridge.JsHandler() {
            @Override
            public JsBridge.JsObject call(JsBridge bridge, String data) {
                StartBindWXEvent event  = new StartBindWXEvent();
                // The same event object is posted to both the de.greenrobot and the org.greenrobot
                // bus, so subscribers registered on either bus receive it.
                de.greenrobot.event.EventBus.getDefault().post(event);
                EventBus.getDefault().post(event);
                return null;
            }
        }); //绑定微信
        registerHandler(METHOD.GOTO_PAY, new JsBridge.JsHandler() {
            @Override
            public JsBridge.JsObject call(JsBridge bridge, String data) {
                // The data is a tab index as text, e.g. "2" selects tab 2; Integer.valueOf throws
                // NumberFormatException for null or non-numeric data.
                TabNavigator.getInstance().selectTab(activity, Integer.valueOf(data));
                return null;
            }
        });
        registerHandler(METHOD.UPDATE_PROFILE, new JsBridge.JsHandler() { //更新用户信息
            @Override
            public JsBridge.JsObject call(JsBridge bridge, String data) {
                // Also reached from autoRelogin, which sends this same method name with no data.
                UserController.updateUserInfo();
                return null;
            }
        });
        registerHandler(METHOD.OPEN_WEIZHAN, new JsBridge.JsHandler() { //打开微站
            @Override
            public JsBridge.JsObject call(JsBridge bridge, String data) {
                UserController.openSiteUrl();
                return null;
            }
        });
        registerHandler(METHOD.EDIT_USER_DETAIL, new JsBridge.JsHandler() { //编辑用户资料
            @Override
            public JsBridge.JsObject call(JsBridge bridge, String data) {
                // Opens the profile screen and then finishes the current activity, so the web page
                // does not stay behind it in the back stack.
                Intent intent =new Intent(activity, ProfilesActivity.class);
                activity.startActivity(intent);
                activity.finish();
                return null;
            }
        });

        registerHandler(METHOD.REFRESH, new JsBridge.JsHandler() { //刷新网页
            @Override
            public JsBridge.JsObject call(JsBridge bridge, String data) {
                EventBus.getDefault().post(new RefreshWebEvent());
                return null;
            }
        });

    }

    /**
     * Public, so names that initHandlers leaves unregistered, such as ADD_MENU, SETTITLE or the
     * selector and share-button names, only do something if a caller adds a handler here.
     */
    public void registerHandler(String methodName, JsBridge.JsHandler handler)
    {
        jsBridge.registerHandler(methodName, handler);
    }

    /**
     * 支持Native到JS参数传递
     * @param key
     * @param data
     */
    public void sendCallback(String key, Object data)
    {
        // The share dialog listener uses this to report onShareCancel, onShareFail and
        // onShareSuccess to the page.
        jsBridge.sendCallback(key, data);
    }

    /**
     * Every DefaultJSInterface method funnels into this; the callback argument is null except from
     * invoke and getUserInfo.
     */
    public void invokeHandler(String methodName, String data, String callback)
    {
        jsBridge.invokeHandler(methodName, data, callback);
    }

    public void showShareDialog(String originalUrl, String imgUrl, String link, String desc,
                         String title, String platforms) {
        MenuItem[] menuItems = null;
        // When platforms is null, empty or the literal text "undefined", menuItems stays null and
        // is passed to the builder as null.
        if (!TextUtils.isEmpty(platforms) && !"undefined".equals(platforms)) {
            // split takes a regex, so the pipe is escaped; "a|b|c" gives three entries, each
            // turned into one MenuItem by MenuItem.parse.
            String[] platforms_array = platforms.split("\\|");
            menuItems = new MenuItem[platforms_array.length];

            for (int i = 0; i < platforms_array.length; i ++) {
                menuItems[i] = MenuItem.parse(platforms_array[i]);
            }
        }

        ShareDialog dialog = new ShareDialog.Builder().setLink(link).setImgUrl(imgUrl)
                .setOriginalUrl(originalUrl).setDesc(desc).setTitle(title)
                .setMenuItems(menuItems)
                .build(activity);
        // Each dialog outcome maps to a fixed callback key with no data, so the page learns how
        // the share ended.
        dialog.setShareListener(new ShareDialog.ShareListener() {

            @Override
            public void onCancel() {
                sendCallback("onShareCancel", null);
            }

            @Override
            public void onFail() {
                sendCallback("onShareFail", null);
            }

            @Override
            public void onSuccess() {
                sendCallback("onShareSuccess", null);
            }
        });
        dialog.show();
    }

    /**
     * Each method carries the JavascriptInterface annotation so WebView exposes it to scripts, and
     * each one only translates its arguments into one invokeHandler call.
     */
    public class DefaultJSInterface {

        @JavascriptInterface
        public void invoke(String methodName, String parameterStr, String callBack) {
            // Generic entry that lets a page name any registered method directly and pass its own
            // callback name through.
            invokeHandler(methodName, parameterStr, callBack);
        }

        /***
         * 新增菜单
         */
        @JavascriptInterface
        public void addMenu(String json) {
            invokeHandler(METHOD.ADD_MENU, json, null);
        }

        @JavascriptInterface
        public void autoRelogin() {
            invokeHandler(METHOD.UPDATE_PROFILE, null, null);
        }

        /***
         * 关闭选择器。
         */
        @JavascriptInterface
        public void closeSelector(String json) {
            invokeHandler(METHOD.CLOSESELECTOR, json, null);
        }

        @JavascriptInterface
        public void createSelector(String field, String title, String options) {
            JSCreateSelectorObject object = new JSCreateSelectorObject(field, title, options);
            // The selector arguments reach the handler as whatever JSCreateSelectorObject.toString
            // produces.
            invokeHandler(METHOD.CREATE_SELECTOR, object.toString(), null);
        }

        @JavascriptInterface
        public void doRefresh() {
            invokeHandler(METHOD.REFRESH, null, null);
        }

        @JavascriptInterface
        public void doShare(String imgUrl, String link, String title, String desc)
        {
            // The four-argument form shares with an empty platform list, which makes
            // showShareDialog pass no menu items.
            doShare(imgUrl, link, title, desc, "");
        }
        
        /**
         *
         * {
         *     link: '链接',
         *     imgUrl: '图片',
         *     desc: '描述',
         *     title: '标题',
         *     platforms: '以|分隔的分享平台'
         * }
         * @param imgUrl
         * @param link
         * @param title
         * @param desc
         * @param platforms
         */
        @JavascriptInterface
        public void doShare(String imgUrl, String link, String title, String desc, String platforms)
        {
            ShareJSObject share = new ShareJSObject();
            share.imgUrl = imgUrl;
            share.link = link;
            share.title = title;
            share.desc = desc;
            share.platforms = (platforms == null || platforms == "undefined") ?  "" : platforms;
            // The fields are serialized to JSON so ShareHandler can read them back into a
            // ShareJSObject.
            invokeHandler(METHOD.SHARE, share.toJson(), null);
        }

        @JavascriptInterface
        public void editUserDetail() {
            invokeHandler(METHOD.EDIT_USER_DETAIL, null, null);
        }

        @JavascriptInterface
        public void getUserInfo(String callback) {
            // Passes the page's callback name along; GetUserInfoHandler is the handler that
            // returns a result object for this call.
            invokeHandler(METHOD.GET_USERINFO, null, callback);
        }

        @JavascriptInterface
        public void goLogin() {
            invokeHandler(METHOD.GOTO_LOGIN, null, null);
        }

        @Deprecated
        @JavascriptInterface
        public void goToAgentHomePage(String domain, String uid) {
            /**
             * @param domain   域名
             * @param uid  保险代理人ID
             */
            String goToWeiZhanJsonStr = String.format("{domain: '%s', author:'%s'}", domain, uid);
            // For domain "d" and uid "u" this builds {domain: 'd', author:'u'}, which
            // GotoWeiZhanHandler parses into WeiZhanInfo.
            invokeHandler(METHOD.GOTO_WEI_ZHAN, goToWeiZhanJsonStr, null);
        }


        @Deprecated
        @JavascriptInterface
        public void goToArticleDetail(String uid, String tag, String title) {
            // An id of "42" routes "reader/article/?id=42", which RouteHandler prefixes with the
            // app's deep-link scheme.
            invokeHandler(METHOD.ROUTER, "reader/article/?id="+uid, null);
        }

        @Deprecated
        @JavascriptInterface
        public void goToMySite(String domain, String uid) {
            String json = String.format("{domain: '%s', author:'%s'}", domain, uid);
            invokeHandler(METHOD.GOTO_WEI_ZHAN, json, null);
        }

        @JavascriptInterface
        public void gotoChatWithXiaoshi() {
            // RouteHandler matches this exact string and opens MessageActivity instead of using
            // the deep-link router.
            invokeHandler(METHOD.ROUTER, "im/xiaoshi", null);
        }

        @JavascriptInterface
        public void gotoHomePage() {
            invokeHandler(METHOD.ROUTER, "main/index", null);
        }

        @JavascriptInterface
        public void gotoPay(String paySource) {
            // The GOTO_PAY handler parses this as an integer tab index, so it must be numeric
            // text.
            invokeHandler(METHOD.GOTO_PAY, paySource, null);
        }

        @JavascriptInterface
        public void hideShareButton() {
            invokeHandler(METHOD.HIDE_SHARE_BUTTON, null, null);
        }

        @JavascriptInterface
        public void openCustomHome() {
            invokeHandler(METHOD.ROUTER, "crm/index", null);
        }

        @JavascriptInterface
        public void openSelector(String selectorjson) {
            invokeHandler(METHOD.OPENSELECTOR, selectorjson, null);
        }

        @JavascriptInterface
        public void openVideo(String videoUrl, String title, String imgUrl) {
            Video video = new Video();
            video.videoUrl = videoUrl;
            video.title = title;
            video.imgUrl = imgUrl;
            // The video fields travel as JSON and are read back into a Video by OpenVideoHandler.
            invokeHandler(METHOD.OPEN_VIDEO, video.toJson(), null);
        }

        @JavascriptInterface
        public void openWiStation() {
            invokeHandler(METHOD.OPEN_WEIZHAN, null, null);
        }

        @JavascriptInterface
        public void removeAllMenu() {
            invokeHandler(METHOD.REMOVE_ALL_MENU, null, null);
        }

        @JavascriptInterface
        public void setTitleText(String title) {
            invokeHandler(METHOD.SETTITLE, title, null);
        }

        @JavascriptInterface
        public void showShareButton() {
            invokeHandler(METHOD.SHOW_SHARE_BUTTON, null, null);
        }

        @JavascriptInterface
        public void startBindWX() {
            // Goes through the bridge to the BIND_WX handler, which posts a StartBindWXEvent to
            // both event buses.
            invokeHandler(METHOD.BIND_WX, null, null);
        }

        @JavascriptInterface
        public void uploadFile(int type, String url)
        {
            /**
             *
             * @param type: int // 0:7牛
             */
            String jsonStr = String.format("{type: %d, url: '%s'}", type, url);
            // For type 2 and url "x" this builds {type: 2, url: 'x'}; any type other than 0 ends
            // up as an UploadFileEvent.
            invokeHandler(METHOD.UPLOAD_FILE, jsonStr, null);
        }

        @JavascriptInterface
        public void uploadFileToQiniu(String url, String token, String options)
        {
            /**
             *
             * @param token  token
             * @param url:  url,
             * @param options  七牛参数
             */
            String jsonStr = String.format("{type: %d, url:\"%s\", token: \"%s\", options: '%s'}", 0, url, token, options);
            // The type is fixed at 0, so UploadFileHandler always takes its Qiniu branch for these
            // calls; options is wrapped in single quotes while url and token use double quotes.
            invokeHandler(METHOD.UPLOAD_FILE, jsonStr, null);
        }
    }

    /**
     * These strings are the keys shared by registration in initHandlers and lookup through
     * invokeHandler, so a name must match on both sides; CLOSE and UPDATE are not used anywhere in
     * this class.
     */
    public static class METHOD
    {
        public static final String ADD_MENU = "addMenu";
        public static final String BIND_WX = "startBindWX";
        public static final String CLOSE = "close";
        public static final String CLOSESELECTOR = "closeSelector";
        public static final String CREATE_SELECTOR = "createSelector";
        public static final String EDIT_USER_DETAIL = "gotoEditUserDetail";
        public static final String GET_USERINFO = "getUserInfo";
        public static final String GOTO_LOGIN = "gotoLogin";
        public static final String GOTO_PAY = "gotoPay";
        public static final String GOTO_WEI_ZHAN = "gotoWeiZhan";
        public static final String HIDE_SHARE_BUTTON = "hideShareButton";
        public static final String OPENSELECTOR = "openSelector";
        public static final String OPEN_VIDEO = "openVideo";
        public static final String OPEN_WEIZHAN = "openWeiZhan";
        public static final String REFRESH = "doRefresh";
        public static final String REMOVE_ALL_MENU = "removeAllMenu";
        public static final String ROUTER = "route";
        public static final String SETTITLE = "setTitleText";
        public static final String SHARE = "doShare";
        public static final String SHOW_SHARE_BUTTON = "showShareButton";
        public static final String UPDATE = "update";
        public static final String UPDATE_PROFILE = "updateUserProfile";
        public static final String UPLOAD_FILE = "uploadFile";
    }

    private class GotoWeiZhanHandler extends JsBridge.JsHandler {

        @Override
        public JsBridge.JsObject call(JsBridge bridge, String data) {
            // SiteUrls.create takes the author before the domain, the reverse of their order in
            // the JSON text.
            WeiZhanInfo weiZhanInfo = JsBridge.JsObject.fromJsonString(data, WeiZhanInfo.class);
            SiteInfo site = SiteUrls.create(weiZhanInfo.author, weiZhanInfo.domain);
            SiteNavigator.getInstance().navigate(activity, site);
            return null;
        }
    }
    public static class WeiZhanInfo extends JsBridge.JsObject {
        public String domain;
        public String author;
    }

    private class UploadFileHandler extends JsBridge.JsHandler {
        @Override
        public JsBridge.JsObject call(JsBridge bridge, String data) {
            // If parsing yields null, neither branch runs and nothing is uploaded.
            UploadJSObject callback = JsBridge.JsObject.fromJsonString(data, XRKWebViewJSHandler.UploadJSObject.class);
            if(callback != null) {
                // Type 0 builds a Qiniu upload event and calls handleOptions on it before posting;
                // other types post a generic UploadFileEvent carrying the type on both buses.
                if (callback.type == 0) { //qiniu
                    UploadFileToQiniuEvent event = new UploadFileToQiniuEvent();
                    event.url = callback.url;
                    event.token = callback.token;
                    event.options = callback.options;
                    event.handleOptions();
                    EventBus.getDefault().post(event);
                } else {
                    UploadFileEvent event = new UploadFileEvent();
                    event.uploadType = callback.type;
                    event.url = callback.url;
                    de.greenrobot.event.EventBus.getDefault().post(event);
                    EventBus.getDefault().post(event);
                }
            }
            return null;
        }
    }
    public static class UploadJSObject extends JsBridge.JsObject {
        public int type;
        public String url;
        public String token;
        public String options;
    }

    private class LoginHandler extends JsBridge.JsHandler {
        @Override
        public JsBridge.JsObject call(JsBridge bridge, String data) {
            // Only a logged-out user is sent to LoginActivity; for a logged-in user the call does
            // nothing.
            if (!AccountManager.getInstance().isLogin()) {
                Intent intent =new Intent(activity, LoginActivity.class);
                activity.startActivity(intent);
                // Runs right after startActivity, so the exit animation applies to the transition
                // into the login screen.
                ActivityUtils.animateOut(activity);
                Analytics.getInstance().onEvent(activity, "gologin", "微名片");
            }
            return null;
        }
    }

    private class RouteHandler extends JsBridge.JsHandler {
        @Override
        public JsBridge.JsObject call(JsBridge bridge, String data) {
            // Null data does nothing; for any non-null route both branches finish the current
            // activity after starting the next screen.
            if (data != null) {
                if (data.equals("im/xiaoshi")) {
                    Intent intent = new Intent();
                    intent.setClass(activity, MessageActivity.class);
                    activity.startActivity(intent);
                } else {
                    // Any route except "im/xiaoshi" is prefixed with the app's deep-link scheme,
                    // e.g. "crm/index" or "main/index", and handed to DeepLinkRouter.
                    DeepLinkRouter.getInstance().route(activity, "com.alveza.imbxr://" + data);
                }
                activity.finish();
            }
            return null;
        }
    }

    private class OpenVideoHandler extends JsBridge.JsHandler {
        @Override
        public JsBridge.JsObject call(JsBridge bridge, String data) {
            XRKWebViewJSHandler.Video videoInfo = JsBridge.JsObject.fromJsonString(data, XRKWebViewJSHandler.Video.class);
            VideoOpenEvent event = new VideoOpenEvent();
            // Copies the parsed fields into a VideoInfo so subscribers to VideoOpenEvent receive
            // URL, title and image.
            event.videoInfo = new VideoInfo(videoInfo.videoUrl, videoInfo.title, videoInfo.imgUrl);
            EventBus.getDefault().post(event);
            return null;
        }
    }
    public static class Video extends JsBridge.JsObject{  // 视频
        public String title;
        public String imgUrl;
        public String videoUrl;
    }


    public class ShareHandler extends JsBridge.JsHandler {
        @Override
        public JsBridge.JsObject call(JsBridge bridge, String data) {
            XRKWebViewJSHandler.ShareJSObject obj =  JsBridge.JsObject.fromJsonString(data, XRKWebViewJSHandler.ShareJSObject.class);
            if (obj == null)
            {
                // A payload that cannot be parsed is reported to the page as a failed share right
                // away, and no dialog is shown.
                bridge.sendCallback("onShareFail", null);
            } else {
                // The parsed object is copied to a final local so the anonymous Runnable can
                // capture it.
                final XRKWebViewJSHandler.ShareJSObject object = obj;
                // JavascriptInterface calls arrive on a background thread, while WebView methods
                // such as getOriginalUrl and dialog display must run on the UI thread, so the work
                // is posted there.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        showShareDialog(
                                webView.getOriginalUrl(),
                                object.imgUrl,
                                object.link,
                                object.desc,
                                object.title,
                                object.platforms
                        );
                    }
                });
            }
            // Returns before the dialog appears; the share result reaches the page later through
            // the dialog listener.
            return null;
        }
    }
    public class ShareJSObject extends JsBridge.JsObject{  // 分享
        public String link;
        public String imgUrl;
        public String desc;
        public String title;
        public String platforms;
    }


    public class GetUserInfoHandler extends JsBridge.JsHandler {
        @Override
        public JsBridge.JsObject call(JsBridge bridge, String data) {
            // Copies four account fields into a bridge object; the handler relies on getAccount
            // returning an account.
            Account account = AccountManager.getInstance().getAccount();
            XRKWebViewJSHandler.UserInfo info = new UserInfo();
            info.ssoid = account.ssoid;
            info.name = account.name;
            info.headicon = account.headicon;
            info.token = account.token;

            // The only handler in this class that returns a non-null object to the bridge; all the
            // others return null.
            return info;
        }
    }

    public static class UserInfo extends JsBridge.JsObject{
        public String ssoid;
        public String name;
        public String headicon;
        public String token;
    }
}
