/*
 * Shows a web page in a WebView and connects it to native features: the launching intent supplies
 * the url, title, custom data and limit, and loadUrl adds account parameters and headers to
 * allowed urls before loading them. JS bridge callbacks in bindViews drive the toolbar, closing,
 * reloads and tips, and they record in backCloseStatusMap which pages take over back and close;
 * onBackClicked, onCloseClicked and onKeyDown read that map. EventBus subscribers handle login,
 * pay results, redirects and screen recording, and each loads a url or calls page script. The
 * WebChromeClient handles fullscreen video, file choosers, camera and microphone requests,
 * progress and titles. setupViews reads the extras before initial() binds views and loads, and
 * loadInitialUrl creates the WebTracker that onResume, onPause and onKeyDown use.
 */
package com.alveza.sixapp.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.alveza.base.Task.TaskExecutor;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.LogUtil;
import com.alveza.base.util.MediaPickerCompat;
import com.alveza.base.util.SharePlatForm;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.base.util.URLUtil;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.pay.XrkPayManager;
import com.alveza.pay.weixin.ThirdPayOrder;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ShareProxy;
import com.alveza.sixapp.WebView.JS.JShandler.CloseHandler;
import com.alveza.sixapp.WebView.JS.JShandler.ContentGetHandler;
import com.alveza.sixapp.WebView.JS.JShandler.ContentOpenHandler;
import com.alveza.sixapp.WebView.JS.JShandler.EditUserDetailHandler;
import com.alveza.sixapp.WebView.JS.JShandler.RefreshHandler;
import com.alveza.sixapp.WebView.JS.JShandler.RouteHandler;
import com.alveza.sixapp.WebView.JS.JShandler.SelectorCreateHandler;
import com.alveza.sixapp.WebView.JS.JShandler.SetBackAndCloseButtonStatusHandler;
import com.alveza.sixapp.WebView.JS.JShandler.SetButtonHandler;
import com.alveza.sixapp.WebView.JS.JShandler.ShareBtnShowHandler;
import com.alveza.sixapp.WebView.JS.JShandler.ShareHandler;
import com.alveza.sixapp.WebView.JS.JShandler.StartScreenRecordHandler;
import com.alveza.sixapp.WebView.JS.XRKJSBridge;
import com.alveza.sixapp.WebView.JS.XRKWebViewJSHandler;
import com.alveza.sixapp.WebView.WebUtil.CommonWebViewClient;
import com.alveza.sixapp.WebView.WebUtil.PageLiveListener;
import com.alveza.sixapp.WebView.WebUtil.WebTracker;
import com.alveza.sixapp.WebView.WebUtil.WebUtils;
import com.alveza.sixapp.bean.Permissions;
import com.alveza.sixapp.controller.event.AliPayEvent;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.controller.event.OpenCustomHomeEvent;
import com.alveza.sixapp.controller.event.PayReturnEvent;
import com.alveza.sixapp.controller.event.WebEvent;
import com.alveza.sixapp.controller.event.WxPayEvent;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.entity.Account;
import com.alveza.sixapp.entity.WebRedirectEvent;
import com.alveza.sixapp.managers.NetRouteParamManager;
import com.alveza.sixapp.promotion.utils.PromotionUtils;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.router.RouterHelper;
import com.alveza.sixapp.router.RouterService;
import com.alveza.sixapp.screenRecord.ScreenRecordManager;
import com.alveza.sixapp.ui.dialog.CommAlertDialog;
import com.alveza.sixapp.ui.dialog.ShareDialog;
import com.alveza.sixapp.ui.event.ScreenRecordEvent;
import com.alveza.sixapp.ui.extend.ToolBarWebActivity;
import com.alveza.sixapp.ui.interfaces.SharedListener;
import com.alveza.sixapp.ui.widget.Biz.TipWindow;
import com.alveza.sixapp.ui.widget.MyProgress;
import com.alveza.sixapp.ui.widget.WebView.MyWebView;
import com.alveza.sixapp.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * WebViewActivity
 */
public class WebActivity extends ToolBarWebActivity implements PageLiveListener {

    /**
     * Log tag under which loadUrl logs every url it is given.
     */
    private static final String TAG = WebActivity.class.getSimpleName();

    /**
     * Checked through hasWebView before use, because events and delayed tasks can arrive after
     * onDestroy has destroyed the view.
     */
    private MyWebView webView;

    private MyProgress progressBar;
    /**
     * Start url from the intent's "url" extra, or "direct" as a fallback. loadInitialUrl reloads
     * this url, not the current page, and does nothing while it is null.
     */
    private String url = null;
    /**
     * Title from the intent. While it is non-null, onReceivedTitle never replaces the toolbar
     * title with the page's own title.
     */
    private String title = null;
    /**
     * Titles in page order, used by goBackInWebView to restore the previous title. loadInitialUrl
     * and onReceivedTitle push entries, and goBackInWebView pops them.
     */
    private List<String> titleStack = new ArrayList<>();
    /**
     * Recreated on every loadInitialUrl. It records page open, end and jump events for onResume,
     * onPause, onKeyDown and onPageStarted2.
     */
    private WebTracker webTracker;
    /**
     * Intent "limit" extra, 0 by default. A value of 1 makes loadUrl require login even for urls
     * the router does not mark as login-only.
     */
    private int limit;
    /**
     * Payment from web pages is offered: the pay flags are set from the pay apps on the phone, and
     * Alipay pages and the pay routes are handed to the pay SDKs.
     */
    private final boolean payEnabled = true;

    /**
     * Single-file chooser callback for request code 2. onActivityResult answers it once and then
     * sets it to null.
     */
    public ValueCallback<Uri> uploadCallback;
    /**
     * Multi-file chooser callback for request code 3. onShowFileChooser sets it, and
     * onActivityResult answers it once and then sets it to null.
     */
    public ValueCallback<Uri[]> uploadCallbackMulti;

    /**
     * Custom data from the intent or from the bridge's onGetCustom. It is sent to the page when a
     * ContentGetHandler call asks for the custom type.
     */
    private Custom custom;
    private XRKWebViewJSHandler jsHandler;
    /**
     * Set when loadUrl holds back a url because of login. onLoginSuccessEvent clears it and
     * reloads the start url.
     */
    private boolean pendingReload = false;

    /**
     * True from the page's recording-start callback until a success, cancel or fail callback.
     * Those three end events act only while it is true, so each recording reports once.
     */
    private boolean screenRecording = false;

    /**
     * fullscreenHolder, customView and customViewCallback belong to showCustomView and
     * hideCustomView. A non-null customView makes back and key presses leave fullscreen first.
     */
    private FrameLayout fullscreenHolder;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Created lazily by buildHeaders and reused for every allowed-url load.
     */
    private Map<String, String> extraHeaders;

    /**
     * Request code that links ActivityCompat.requestPermissions in handlePermissionRequest to
     * onRequestPermissionsResult.
     */
    private static final int permissionRequestCode = 300;
    /**
     * WebView media request waiting for the runtime permission dialog. Only one is held, and a
     * later request that needs asking replaces it.
     */
    private PermissionRequest pendingPermissionRequest;

    /**
     * webContainer holds the WebView normally. The chrome client moves video into
     * fullVideoContainer while a page shows video fullscreen.
     */
    private FrameLayout webContainer;
    private FrameLayout fullVideoContainer;

    /**
     * Url of the last page that onPageStarted2 reported. It is the key source for
     * backCloseStatusMap and the url given to tracking.
     */
    private String currentUrl;
    /**
     * Keys are URLUtil.removeParam of a page url. An entry (always true) means that page asked to
     * handle back and close itself through the onBackAndCloseHolder JS callback.
     */
    private final Map<String, Boolean> backCloseStatusMap = new HashMap<>();

    /**
     * One tip window is shared by the two tip schedulers. If one already exists, it is shown again
     * as first built, with its own text and preference key.
     */
    TipWindow tipWindow;

    /**
     * Lets onResume skip the page-show notice on the first resume, which comes with the initial
     * load.
     */
    private boolean firstResume = true;

    /**
     * Shows the first-click dialog at most once per install. The preference flag is written before
     * the dialog appears, so a dismissed or interrupted dialog is not shown again.
     */
    private void showFirstClickTip() {
        if (isFinishing()) {
            return;
        }
        boolean showed = PreferenceManager.getBooleanData("zdb_product_show_first_click");
        if (showed) {
            return;
        }
        PreferenceManager.setData("zdb_product_show_first_click", true);

        final CommAlertDialog dialog = new CommAlertDialog(this, R.style.TransparentDialog);
        dialog.setMessage(getString(R.string.zdb_product_first_click_title));
        dialog.setOkButton(getString(R.string.zdb_product_first_click_button), new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismissIfShowing();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.showWithStyle(CommAlertDialog.Style.ONE_BUTTON);
    }

    /**
     * Black fullscreen backdrop put on the decor view by showCustomView. onTouchEvent returns
     * true, so touches stop here and never reach the page below.
     */
    static class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    /**
     * show=false sets FLAG_FULLSCREEN (flag equals the mask), and show=true clears it by writing 0
     * under the same mask. Nothing happens when AndroidUtils.hasAndroidP() returns true.
     */
    private void setFullscreenFlag(boolean show) {
        if (!AndroidUtils.hasAndroidP()) {
            int flag = show ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * The WebView counts as usable only when it exists and MyWebView.isDestroyed() is false. Every
     * event handler checks this before loading into it.
     */
    private boolean hasWebView() {
        return webView != null && !webView.isDestroyed();
    }

    /**
     * Called after a close that the page did not intercept. The annotated parameters pass the
     * toolbar title and current url to the page_close trace.
     */
    @SensorsTrace("page_close")
    private void analyClose(@SensorsTraceParam("title") String title,
                            @SensorsTraceParam("url") String url) {

    }

    /**
     * The reference is cleared only when the window was showing. A window that is built but hidden
     * is kept and reused by the schedulers.
     */
    private void dismissTipWindow() {
        if (tipWindow != null && tipWindow.isShowing()) {
            tipWindow.dismiss();
            tipWindow = null;
        }
    }

    @Override
    protected void setupViews() {
        // The extras are read last here, so url, title, custom and limit are all set before the
        // base class calls initial().
        setContentView(R.layout.activity_web);
        getWebToolbar().getmBackIv().setOnClickListener(v -> {
            onBackClicked();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        getWebToolbar().getmCloseIv().setOnClickListener(v -> {
            onCloseClicked();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        readIntentExtras(getIntent());
    }

    @Override
    protected void initial() {
        // Views and the JS handler must exist before loadInitialUrl, because loadUrl uses
        // jsHandler and webView.
        bindViews();
        loadInitialUrl();
    }

    /**
     * The first call fills the map with the app name and version. The token is rewritten on every
     * call because login or logout can change it between loads. The same map instance is returned
     * each time.
     */
    private Map<String, String> buildHeaders() {
        if (extraHeaders == null) {
            extraHeaders = new HashMap<>();
            extraHeaders.put("X-APP-NAME", "");
            extraHeaders.put("X-APP-VERSION", AndroidUtils.getAppVersionName(this));
        }
        extraHeaders.put("X-APP-TOKEN", AccountManager.getInstance().getAccount().token);
        return extraHeaders;
    }

    protected void bindViews() {
        webView = findViewById(R.id.wv_web_view);
        webContainer = findViewById(R.id.fl_web_view);
        fullVideoContainer = findViewById(R.id.fl_full_video);

        progressBar = findViewById(R.id.progress);
        progressBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        progressBar.setProgressColor(ContextCompat.getColor(this, R.color.orange));

        // The chrome and view clients are attached before the JS handler wraps the WebView.
        setupWebChromeClient();

        jsHandler = new XRKWebViewJSHandler(webView, getWebToolbar());
        jsHandler.setCallHandlerListener(new XRKJSBridge.OnCallHandlerListener() {
            @Override
            public XRKJSBridge.JSObject onCall(XRKJSBridge.NativeHandler handler, String callName, XRKJSBridge.JSObject param) {
                if (handler instanceof ContentGetHandler) {
                    ContentGetHandler.ContentGetInfo info = ((ContentGetHandler) handler).parseInfo(callName);
                    if (info != null && info.isTypeForCustom()) {
                        if (custom != null) {
                            ContentOpenHandler.sendCustomToJs(jsHandler, custom);
                        }
                    }
                } else if (handler instanceof StartScreenRecordHandler) {
                    // Starts the flow in onScreenRecordEvent with type 1: readiness, permission
                    // and overlay checks, then recording is prepared.
                    EventBus.getDefault().post(new ScreenRecordEvent(1));
                } else if (handler instanceof SetBackAndCloseButtonStatusHandler && StringUtils.isNotEmpty(currentUrl)) {
                    SetBackAndCloseButtonStatusHandler.BackAndCloseButtonStatus status = (SetBackAndCloseButtonStatusHandler
                            .BackAndCloseButtonStatus) param;
                    if (status != null) {
                        String _currentUrl = URLUtil.removeParam(currentUrl);
                        // Status 1 turns interception on for the current page. Any other value
                        // removes the key. Example: status 1 on a page adds the key for that url
                        // with its parameters removed, and a later status 0 on the same page
                        // removes it.
                        boolean enabled = status.status == 1;
                        if (enabled) {
                            backCloseStatusMap.put(_currentUrl, true);
                        } else {
                            backCloseStatusMap.remove(_currentUrl);
                        }
                    }
                }
                return super.onCall(handler, callName, param);
            }

            @Override
            public void onGetCustom(Custom c) {
                // A null custom is ignored, so an earlier value from the intent or a prior call
                // stays.
                if (c != null) {
                    custom = c;
                }
            }

            @Override
            public void onAfterCall(XRKJSBridge.NativeHandler handler, XRKJSBridge.JSObject param) {
                if (handler instanceof CloseHandler) {
                    finish();
                    overridePendingTransition(0, 0);
                } else if (handler instanceof EditUserDetailHandler) {
                    finish();
                } else if (handler instanceof RefreshHandler || handler instanceof RouteHandler) {
                    loadInitialUrl();
                } else if (handler instanceof SelectorCreateHandler && getWebToolbar().findButton("key_selector") != null) {
                    scheduleCompanySwitchTip(getWebToolbar().findButton("key_selector"));
                } else if (handler instanceof SetButtonHandler && getWebToolbar().findButton("key_setButtons") != null) {
                    scheduleZdbTip(getWebToolbar().findButton("key_setButtons"));
                } else if (handler instanceof ShareHandler && url != null && url.contains("learn_article_id")) {

                    ShareHandler shareHandler = (ShareHandler) handler;
                    shareHandler.setSharedListener(new SharedListener() {
                        @EventTrace("app-share_typeid")
                        private void analyLearnArticle(@EventTraceParam("id") String id, @EventTraceParam("from") String from) {
                        }

                        private void clearShareListener() {
                            if (shareHandler != null) {
                                shareHandler.setSharedListener(null);
                            }
                        }

                        @Override
                        public void onCancel() {
                            clearShareListener();
                        }

                        @Override
                        public void onFail() {
                            clearShareListener();
                        }

                        @Override
                        public void onStart() {
                            // The article id comes from the start url, not from the page currently
                            // shown. The promotion share record is posted only for the two listed
                            // url markers.
                            if (url != null && url.contains("learn_article_id")) {
                                String articleId = URLUtil.getParamValue(url, "learn_article_id");
                                analyLearnArticle(articleId, "app_essence_detail");
                            }
                            if (url != null && (url.contains("outer_channel=1001001003")
                                    || url.contains("page_source=page_source_insurance_concept"))) {
                                PromotionUtils.postShareRecord2(0, 2);
                            }
                            clearShareListener();
                        }

                        @Override
                        public void onSuccess() {
                            clearShareListener();
                        }
                    });
                }
            }

            @Override
            public void onZdbToggle() {
                dismissTipWindow();
                showFirstClickTip();
            }

            @Override
            public void onSelectorClick() {
                dismissTipWindow();
            }
        });

        if (payEnabled) {
            // payEnabled is a constant true, so the pay flags are set up on every bindViews.
            WebUtils.initPayFlags(this);
        }
    }

    /**
     * A new tracker is made even when url is null, so the lifecycle tracking calls always have
     * one. Every call pushes the intent title again; for example, two refreshes after the first
     * load leave the same title three times on titleStack.
     */
    protected void loadInitialUrl() {
        webTracker = new WebTracker();
        if (url == null) {
            return;
        }
        setTitle(title);
        if (StringUtils.isNotEmpty(title)) {
            titleStack.add(title);
        }
        loadUrl(url);

        // The JavaScript monitor is set up after loadUrl is called on the same WebView.
        CrashReport.setJavascriptMonitor(webView, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ScreenRecordManager sees every result first on API 21 and later, then the request code
        // picks the local handling.
        super.onActivityResult(requestCode, resultCode, data);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ScreenRecordManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
        switch (requestCode) {
            // Single-file chooser: the picked Uri, or null on cancel or when no data came back, is
            // delivered once.
            case 2: {
                if (uploadCallback == null) {
                    return;
                }
                Uri uri = null;
                if (data != null && resultCode == RESULT_OK) {
                    uri = data.getData();
                }
                uploadCallback.onReceiveValue(uri);
                uploadCallback = null;
            }
            break;
            // Multi-file chooser, used by both the image picker and the document intent. A cancel
            // delivers an empty array rather than null, and the callback is cleared so the next
            // chooser can set it again.
            case 3: {
                if (uploadCallbackMulti == null) {
                    return;
                }
                List<Uri> readUris;
                if (resultCode == RESULT_OK) {
                    readUris = MediaPickerCompat.readResultUris(data);
                } else {
                    readUris = new ArrayList<>();
                }
                uploadCallbackMulti.onReceiveValue(readUris.toArray(new Uri[0]));
                uploadCallbackMulti = null;

            }
            break;
            case 14:
                break;
            // Any other code, including the overlay-settings request 20203, goes to the JS
            // handler.
            default:
                jsHandler.onActivityResult2(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Order matters: fullscreen is left first, then back history is checked. A page that
     * intercepts gets JSResult 1 when it has history and 2 at its first page. Tracking with source
     * 0 runs only when the activity handled back itself.
     */
    private void onBackClicked() {
        //判断全屏是否显示视频, true代表是
        if (hideCustomViewIfShown()) {
            return;
        }
        if (hasWebView() && webView.canGoBack()) {
            if (isBackAndCloseEnabled()) {
                jsHandler.callHandler("onBackAndCloseHolder",
                        new SetBackAndCloseButtonStatusHandler.JSResult(1));
                return;
            } else {
                goBackInWebView();
            }
        } else {
            if (isBackAndCloseEnabled()) {
                jsHandler.callHandler("onBackAndCloseHolder",
                        new SetBackAndCloseButtonStatusHandler.JSResult(2));
                return;
            } else {
                onBackPressed();
            }
        }
        analyBack(getTitle() == null ? null : getTitle().toString(), currentUrl, 0);
    }

    /**
     * A page that intercepts gets JSResult 2, the same value back sends at the first page, and the
     * close is not tracked. Otherwise the activity handles it as a back press.
     */
    private void onCloseClicked() {
        if (isBackAndCloseEnabled()) {
            jsHandler.callHandler("onBackAndCloseHolder",
                    new SetBackAndCloseButtonStatusHandler.JSResult(2));
            return;
        } else {
            onBackPressed();
        }
        analyClose(getTitle() == null ? null : getTitle().toString(), currentUrl);
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent, blanked and stripped of clients and the bridge
        // before destroy(), so nothing keeps calling back into the activity.
        if (hasWebView()) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.clearHistory();
            JSHookAop.loadUrl(webView, "about:blank");
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.removeJavascriptInterface("clientInterface");
            webView.removeAllViews();
            webView.destroy();
        }

        super.onDestroy();
        // Route parameters are cleared only when this activity is destroyed, so activities started
        // meanwhile through startWithRouteParams still get them.
        NetRouteParamManager.getInstance().clearParams();
        XrkPayManager.getInstance().reset();
        setResult(501);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (hideCustomViewIfShown()) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && hasWebView() && webView.canGoBack()) {
            if (isBackAndCloseEnabled()) {
                jsHandler.callHandler("onBackAndCloseHolder", new SetBackAndCloseButtonStatusHandler
                        .JSResult(1));
            } else {
                analyBack(getTitle() == null ? null : getTitle().toString(), currentUrl, 2);
                goBackInWebView();
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && isBackAndCloseEnabled()) {
            jsHandler.callHandler("onBackAndCloseHolder", new SetBackAndCloseButtonStatusHandler
                    .JSResult(2));
            return true;
        }

        webTracker.trackWebEnd(WebActivity.this, currentUrl);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns whether a custom view was showing and has now been removed, so callers can consume
     * the key or click.
     */
    private boolean hideCustomViewIfShown() {
        //等全屏的时候，按返回键，应该是退出全屏，而不是退出页面
        if (customView != null) {
            hideCustomView();
            return true;
        } else {
            return false;
        }
    }

    /**
     * The close button is shown once the user has gone back. The title stack drops its top entry
     * and shows the one below; for example, [A, B, C] becomes [A, B] with title B. A single entry
     * is kept and shown again.
     */
    private void goBackInWebView() {
        webView.goBack();
        getWebToolbar().setCloseState(true, "");

        if (this.titleStack.size() == 1) {
            setTitle(this.titleStack.get(0));
        } else if (this.titleStack.size() > 1) {
            this.titleStack.remove(titleStack.size() - 1);
            setTitle(this.titleStack.get(titleStack.size() - 1));
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        // When logged in with a usable WebView, the new token is handed to the page by running a
        // script through loadUrl.
        if (AccountManager.getInstance().isLoggedIn() && hasWebView()) {
            String script = "" + AccountManager.getInstance().getAccount().token + "')";
            JSHookAop.loadUrl(webView, script);
            webView.loadUrl(script);
        }
        // A url that loadUrl held back for login is loaded now by reloading the start url.
        if (pendingReload) {
            pendingReload = false;
            loadInitialUrl();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the old one because loadUrl reads pass-through parameters from
        // getIntent().
        setIntent(intent);
        readIntentExtras(intent);
        loadInitialUrl();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenCustomHomeEvent(OpenCustomHomeEvent event) {
        // Any open-custom-home event opens the crm/index route on top of this page.
        Router.forUrl(this, RouterConstants.buildUri("crm/index")).navigate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The tip is dismissed before the WebView pauses. The page end uses the current url, or
        // the start url when no page has started yet.
        dismissTipWindow();

        if (hasWebView()) {
            webView.onPause();
        }
        webTracker.trackWebEnd(WebActivity.this, StringUtils.isEmpty(currentUrl) ? url : currentUrl);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayReturnEvent(PayReturnEvent event) {
        if (event != null && event.payOrder != null && event.payOrder.type == 8) {
            String url = event.payOrder.return_url;
            ToastUtils.toastMessage(this, event.message);
            if (!StringUtils.isNotEmpty(url) || !hasWebView()) {
                return;
            }
            JSHookAop.loadUrl(webView, url.trim());
            webView.loadUrl(url.trim());
        } else if (event != null && event.payOrder != null && event.payOrder.type == 7) {
            String url = event.payOrder.return_url;
            if (!StringUtils.isNotEmpty(url) || !hasWebView()) {
                return;
            }
            JSHookAop.loadUrl(webView, url.trim());
            webView.loadUrl(url.trim());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode && pendingPermissionRequest != null) {
            final List<String> allows = new ArrayList<>();
            for (String resource : pendingPermissionRequest.getResources()) {
                if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource)
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) ==
                        PackageManager.PERMISSION_GRANTED) {
                    allows.add(resource);
                } else if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource)
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
                        PackageManager.PERMISSION_GRANTED) {
                    allows.add(resource);
                } else if (!PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource)
                        && !PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource)) {
                    allows.add(resource);
                }
            }
            if (allows.isEmpty()) {
                pendingPermissionRequest.deny();
            } else {
                pendingPermissionRequest.grant(allows.toArray(new String[0]));
            }
            pendingPermissionRequest = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (hasWebView()) {
            webView.onResume();
            if (!firstResume) {
                XRKWebViewJSHandler.notifyPageShow(webView);
            } else {
                firstResume = false;
            }
        }

        webTracker.trackWebOpen(WebActivity.this, StringUtils.isEmpty(currentUrl) ? url : currentUrl);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScreenRecordEvent(ScreenRecordEvent event) {
        if (event == null) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ToastUtils.toastMessage(this, "手机系统版本过低，暂不支持录屏功能\n请升级您的手机系统后再试试~");
            return;
        }
        switch (event.getType()) {
            case 1:
                // Start aborts quietly if the activity is not ready or permission check 103 fails.
                // Without overlay permission on API 23 and later, it opens the overlay settings
                // and stops. The user must start again after granting.
                if (!isReady()) {
                    return;
                }

                if (!Permissions.checkPermission(this, 103)) {
                    return;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays
                        (this)) {
                    startActivityForResult(new Intent(Settings
                            .ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName
                            ())), 20203);
                    ToastUtils.toastMessage(this, "录屏功能需要授权\"显示悬浮窗\"或\"在其他应用上层显示\"权限");
                    return;
                }

                ScreenRecordManager.getInstance().prepareRecording(this);
                break;
            case 2:
                // Recording began: the page is told, and the flag that the end events require is
                // set.
                if (hasWebView()) {
                    JSHookAop.loadUrl(webView, "javascript:onScreenRecordStart()");
                    webView.loadUrl("javascript:onScreenRecordStart()");
                    screenRecording = true;
                }
                break;
            case 4:
                // Cancel, success and fail each call their page callback, reset the flag and
                // release the projection. With no recording active they do nothing.
                if (screenRecording && hasWebView()) {
                    JSHookAop.loadUrl(webView, "javascript:onScreenRecordCancel()");
                    webView.loadUrl("javascript:onScreenRecordCancel()");

                    screenRecording = false;
                    ScreenRecordManager.getInstance().releaseProjection();
                }
                break;
            case 3:
                if (screenRecording && hasWebView()) {
                    JSHookAop.loadUrl(webView, "javascript:onScreenRecordSuccess()");
                    webView.loadUrl("javascript:onScreenRecordSuccess()");

                    screenRecording = false;
                    ScreenRecordManager.getInstance().releaseProjection();
                }
                break;
            case 5:
                if (screenRecording && hasWebView()) {
                    JSHookAop.loadUrl(webView, "javascript:onScreenRecordFail()");
                    webView.loadUrl("javascript:onScreenRecordFail()");

                    screenRecording = false;
                    ScreenRecordManager.getInstance().releaseProjection();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebEvent(WebEvent event) {
        if (isFinishing() || !hasWebView()) {
            return;
        }

        if (event.state == 2) {
            if ("".equals(event.headers.get("Status"))) {
                JSHookAop.loadUrl(webView, event.loadUrl, event.outHeader);
                webView.loadUrl(event.loadUrl, event.outHeader);
            } else {
                JSHookAop.loadUrl(webView, "file:///android_asset/404.html");
                webView.loadUrl("file:///android_asset/404.html");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebRedirectEvent(WebRedirectEvent event) {
        if (event.showMessage) {
            ToastUtils.toastMessage(this, event.message);
        }
        if (!StringUtils.isNotEmpty(event.return_url) || !hasWebView()) {
            return;
        }
        JSHookAop.loadUrl(webView, event.return_url);
        webView.loadUrl(event.return_url);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxPayEvent(WxPayEvent event) {
        ThirdPayOrder order = new ThirdPayOrder();
        order.type = 8;
        order.appid = event._appid;
        order.packageStr = event._package;
        order.prepayid = event._prepayid;
        order.partnerid = event._partnerid;
        order.nonceStr = event._noncestr;
        order.return_url = event._returnUrl;
        order.sign = event._sign;
        order.timestamp = event._timestamp;
        order.userName = event._userName;
        order.path = event._path;
        order.merchantId = event._merchantId;
        order.outTradeNo = event._outTradeNo;
        order.key = event._key;
        order.openIdUrl = event._openIdUrl;
        order.minipayUrl = event._minipayUrl;
        order.wxPathType = event._wxPayType;
        // A miniType that is not a number, or is null, throws NumberFormatException, a subclass of
        // the caught IllegalArgumentException. miniType then keeps its default. Example: "2" gives
        // 2, and "x" leaves it unset.
        try {
            order.miniType = Integer.parseInt(event._miniType);
        } catch (IllegalArgumentException e) {
        }
        XrkPayManager.getInstance().launchWxPayOrder(this, order);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAliPayEvent(AliPayEvent event) {
        // When WebUtils reports other payment as disabled, a toast is shown and no order is
        // started.
        if (!WebUtils.isOtherPayEnabled()) {
            ToastUtil.show(this, "", 0);
            return;
        }
        ThirdPayOrder order = new ThirdPayOrder();
        // Type 7 matches the silent return-url branch of onPayReturnEvent.
        order.type = 7;
        order.return_url = event.returnUrl;
        order.appPayRequest = event.appPayRequest;
        XrkPayManager.getInstance().payUnionPay(this, order);
    }

    private void handlePermissionRequest(PermissionRequest request) {
        // Requests from an origin that is missing or not allowed by WebUtils.isAllowedUrl are
        // denied outright.
        if (request == null) {
            return;
        }
        if (request.getOrigin() == null || !WebUtils.isAllowedUrl(request.getOrigin().toString())) {
            request.deny();
            return;
        }
        List<String> allows = new ArrayList<>();
        List<String> needAsk = new ArrayList<>();
        // Microphone and camera need their runtime permission, and any other resource is allowed
        // as is. If even one permission must be asked for, the whole request waits, including
        // resources already allowed. Example: audio held and camera not held means CAMERA is
        // requested, and onRequestPermissionsResult decides the rest.
        for (String resource : request.getResources()) {
            if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource)) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) ==
                        PackageManager.PERMISSION_GRANTED) {
                    allows.add(resource);
                } else {
                    needAsk.add(Manifest.permission.RECORD_AUDIO);
                }
            } else if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource)) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
                        PackageManager.PERMISSION_GRANTED) {
                    allows.add(resource);
                } else {
                    needAsk.add(Manifest.permission.CAMERA);
                }
            } else {
                allows.add(resource);
            }
        }
        if (needAsk.isEmpty()) {
            request.grant(allows.toArray(new String[0]));
        } else {
            pendingPermissionRequest = request;
            ActivityCompat.requestPermissions(this, needAsk.toArray(new String[0]), permissionRequestCode);
        }
    }

    /**
     * Runs 500 ms later on the UI thread, giving the toolbar time to lay out the button. It stops
     * if the activity is finishing, the tip was already shown under its preference key, or the
     * WebView is gone.
     */
    private void scheduleZdbTip(final View tipAt) {
        TaskExecutor.scheduleTaskOnUiThread(500, new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                boolean showed = PreferenceManager.getBooleanData("zdb_product_show_tip");
                if (showed) {
                    return;
                }
                if (!hasWebView()) {
                    return;
                }
                if (tipWindow == null) {
                    tipWindow = new TipWindow(WebActivity.this).setPrefKey("zdb_product_show_tip")
                            .setTipText(R.string.tip_zdb_show_button)
                            .setRightPadding(R.dimen.dp_5)
                            .setImageCorner(60);
                }
                tipWindow.showAsDropDown(tipAt);
            }
        });
    }

    /**
     * Same delay and checks as scheduleZdbTip. It is also skipped when the account manager reports
     * a previous version code.
     */
    private void scheduleCompanySwitchTip(final View tipAt) {
        TaskExecutor.scheduleTaskOnUiThread(500, new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                boolean showed = PreferenceManager.getBooleanData("plan_switch_company_tip");
                if (showed) {
                    return;
                }
                if (AccountManager.getInstance().hasLastVersionCode()) {
                    return;
                }
                if (!hasWebView()) {
                    return;
                }
                if (tipWindow == null) {
                    tipWindow = new TipWindow(WebActivity.this).setPrefKey("plan_switch_company_tip")
                            .setTipText(R.string.tip_switch_company)
                            .setRightPadding(R.dimen.dp_10)
                            .setImageCorner(60);
                }
                tipWindow.showAsDropDown(tipAt);
            }
        });
    }

    private void loadUrl(String url) {
        // Loads only if (url not login-only and limit is not 1) or the user is logged in;
        // otherwise the load waits in pendingReload. Example: limit 1 while logged out defers even
        // a public url.
        LogUtil.d(TAG, url);
        if (!RouterHelper.requiresLogin(url) && limit != 1 || AccountManager.getInstance().isLoggedIn()) {
            // The JS bridge is enabled only for allowed urls. Those that also pass the prefix
            // checks get account parameters, intent pass-through values and headers. Every other
            // url is loaded unchanged and without headers.
            boolean canDoJS = WebUtils.isAllowedUrl(url);
            jsHandler.setEnabled(canDoJS);
            if (canDoJS && !url.startsWith("") && !url.startsWith("")) {
                Account account = AccountManager.getInstance().getAccount();
                Map<String, String> params = new HashMap<>();
                params.put("", account.ssoid);
                params.put("anonymous", TextUtils.isEmpty(account.ssoid) ? "1" : "0");
                params.put("anonymous_id", account.uuid);
                params.put("channel_id", "1");
                params.put("xrk_is_share", "0");
                params.put("token", account.token);
                params.put("is_vip", account.isVip);
                //透传参数
                for (String key : RouterService.passThroughParams) {
                    if (getIntent().hasExtra(key)) {
                        params.put(key, getIntent().getStringExtra(key));
                    }
                }
                if (hasWebView()) {
                    String url_ = URLUtil.appendParam(url, params, true);
                    Map<String, String> headers = buildHeaders();
                    JSHookAop.loadUrl(webView, url_, headers);
                    webView.loadUrl(url_, headers);
                }
            } else if (hasWebView()) {
                JSHookAop.loadUrl(webView, url);
                webView.loadUrl(url);
            }
        } else {
            pendingReload = true;
        }
    }

    @Override
    public void onPageStarted2(WebView webView, String url, Bitmap loadedIcon) {
        //判断是否为新的页面
        if (URLUtil.isNewUrl(url, currentUrl)) {
            getWebToolbar().clearButtons();
        }
        boolean canDoJS = WebUtils.isAllowedUrl(url);
        // Pages outside the allowed list have no bridge, so the native share button is shown
        // instead. It shares the WebView's current url and title.
        if (!canDoJS && payEnabled) {
            ShareBtnShowHandler.showShareButton(jsHandler, new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (!hasWebView()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    MyWebView pageView = WebActivity.this.webView;
                    doOutUrlShare(pageView.getUrl(), pageView.getTitle(), URLUtil.getParamValue(pageView.getUrl(), "outer_channel"),
                            0, pageView.getUrl().contains("") ? "" : null);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        // The query parameter app_title_bar_hide=1 hides the toolbar. Any other value or no
        // parameter shows it.
        if ("1".equals(URLUtil.getParamValue(url, "app_title_bar_hide"))) {
            hideTitleBar();
        } else {
            showTitleBar();
        }
        // The jump is tracked before currentUrl is replaced, so the tracker receives both the old
        // and the new url.
        webTracker.trackJumpIfValid(this, currentUrl, url);
        currentUrl = url;
        jsHandler.setEnabled(canDoJS);
        BuglyLog.i("WebActivity-currentUrl", currentUrl);
    }

    @Override
    public void onPageFinished2(WebView webView, String url) {
        if (!"1".equals(URLUtil.getParamValue(url, "app_title_bar_hide"))) {
            showTitleBar();
        }
    }

    /**
     * True only when a page has started and its parameter-free url has the flag that
     * SetBackAndCloseButtonStatusHandler set.
     */
    private boolean isBackAndCloseEnabled() {
        if (StringUtils.isEmpty(currentUrl) || backCloseStatusMap == null) {
            return false;
        }
        String _currentUrl = URLUtil.removeParam(currentUrl);
        Boolean enabled = backCloseStatusMap.get(_currentUrl);
        return enabled != null && enabled;
    }

    /**
     * If a custom view is already shown, the new one is refused by reporting it hidden at once.
     * Otherwise the view fills the black holder on the decor view and the fullscreen flag is set.
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        fullscreenHolder = new FullscreenHolder(WebActivity.this);
        fullscreenHolder.addView(view, -1, -1);
        decor.addView(fullscreenHolder, new FrameLayout.LayoutParams(-1, -1));

        customView = view;
        setFullscreenFlag(false);
        customViewCallback = callback;
    }

    /**
     * Undoes showCustomView: the fullscreen flag is cleared, the holder removed, the callback told
     * and the WebView made visible again.
     */
    private void hideCustomView() {
        //自定义视图显示了，退回按钮清除这个视图，全屏显示除状态条以外的部分，
        // 这一部分为activity的Decorview,把自定义视图添加自定义的父类中

        if (customView == null) {
            return;
        }
        setFullscreenFlag(true);
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        decor.removeView(fullscreenHolder);
        fullscreenHolder = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        webView.setVisibility(View.VISIBLE);
    }

    private void setupWebChromeClient() {

        // This client keeps its own customViewHolder for video, separate from the customView field
        // that the back and key handlers check.
        WebChromeClient webChromeClient = new WebChromeClient() {

            private View customViewHolder = null;

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                webContainer.removeView(webView);
                fullVideoContainer.addView(view);
                fullVideoContainer.setVisibility(View.VISIBLE);
                customViewHolder = view;
                setFullscreenWindowFlags();
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                if (customViewHolder != null) {
                    webContainer.addView(webView);
                    fullVideoContainer.removeAllViews();
                    fullVideoContainer.setVisibility(View.GONE);
                    customViewHolder = null;
                    restoreWindowFlags();
                }
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                handlePermissionRequest(request);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                WebActivity.this.uploadCallbackMulti = filePathCallback;

                boolean allowMultipleFiles = fileChooserParams != null && fileChooserParams
                        .getMode() == FileChooserParams.MODE_OPEN_MULTIPLE;
                List<String> acceptTypes = new ArrayList<>();
                if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null) {
                    for (String a : fileChooserParams.getAcceptTypes()) {
                        if (!TextUtils.isEmpty(a)) {
                            acceptTypes.add(a);
                        }
                    }
                }

                boolean onlyImage = !acceptTypes.isEmpty();
                for (String mimeType : acceptTypes) {
                    if (!mimeType.startsWith("image/")) {
                        onlyImage = false;
                        break;
                    }
                }

                if (onlyImage) {
                    // Request code 3 with a limit of 100 files for multiple mode, otherwise 1. If
                    // the picker cannot start, the callback is dropped and false is returned,
                    // leaving the WebView to handle it.
                    boolean isOk = MediaPickerCompat.pickImages(WebActivity.this, 3,
                            allowMultipleFiles ? 100 : 1);
                    if (!isOk) {
                        uploadCallbackMulti = null;
                        return false;
                    } else {
                        return true;
                    }
                }

                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);

                if (acceptTypes.isEmpty() || (acceptTypes.size() == 1 && "*/*".equals(acceptTypes.get(0)))) {
                    intent.setType("*/*");
                } else if (acceptTypes.size() == 1) {
                    String mimeType = acceptTypes.get(0);
                    intent.setType(mimeType.contains("/") ? mimeType : "");
                } else {
                    intent.setType("*/*");
                    boolean allValid = true;
                    for (String mimeType : acceptTypes) {
                        if (!mimeType.contains("/")) {
                            allValid = false;
                            break;
                        }
                    }
                    if (allValid) {
                        intent.putExtra(Intent.EXTRA_MIME_TYPES, acceptTypes.toArray(new String[0]));
                    }
                }

                if (allowMultipleFiles) {
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                }
                WebActivity.this.startActivityForResult(intent, 3);

                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.GONE);
                }
            }

            // 支持html title更新
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                dismissTipWindow();
                if (WebActivity.this.title == null) {
                    WebActivity.this.setTitle(title);
                    WebActivity.this.titleStack.add(title);
                }
            }

            // These openFileChooser overloads are not part of the public WebChromeClient API. All
            // three offer images only on request code 2 and ignore the accept type and capture
            // arguments.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                uploadCallback = valueCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                WebActivity.this.startActivityForResult(Intent.createChooser(intent, "File Chooser"),
                        2);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                openFileChooser(valueCallback);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                openFileChooser(valueCallback);
            }

            private void setFullscreenWindowFlags() {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            // Clears FLAG_FULLSCREEN through the window attributes and also clears
            // FLAG_LAYOUT_NO_LIMITS.
            private void restoreWindowFlags() {
                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(attrs);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }

        };
        webView.setWebChromeClient(webChromeClient);

        CommonWebViewClient.setPayEnabled(payEnabled);
        CommonWebViewClient.setupWebViewClient(this, webView, this);
        CommonWebViewClient.configureWebView(this, webView);
    }

    /**
     * Does nothing without a toolbar helper or when the toolbar is already hidden. showTitleBar
     * mirrors this for showing.
     */
    private void hideTitleBar() {
        if (getToolbarHelper() == null) {
            return;
        }

        if (!getToolbarHelper().isToolbarShown()) {
            return;
        }

        getToolbarHelper().hideToolbar();
    }

    public void showTitleBar() {
        if (getToolbarHelper() == null) {
            return;
        }

        if (getToolbarHelper().isToolbarShown()) {
            return;
        }

        getToolbarHelper().showToolbar();
    }

    @SensorsTrace("share_click")
    public void doOutUrlShare(@SensorsTraceParam(
        "url"
    ) String url, @SensorsTraceParam(
        "title"
    ) String title, @SensorsTraceParam(
        "outer_channel"
    ) String outerChannel, @SensorsTraceParam(
        "share_type"
    ) int shareType, @SensorsTraceParam(
        "type"
    ) String type) {
        new ShareDialog.Builder().setShareType(ShareProxy.ShareType.COMMON).setPlatforms(SharePlatForm.getDefaultPlatform())
                .setImagePath(webView.getUrl()).setLink(webView.getTitle())
                .setSensorsData(type, null, null, title, url, null, outerChannel, shareType)
                .build(this).showIfPermitted();
    }

    /**
     * Both start methods return quietly on a null context and go through startWithRouteParams, so
     * route parameters ride along as extras.
     */
    public static void start(Context context, int limit, String url, String title) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("limit", limit);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startWithRouteParams(context, intent);
    }

    public static void start(Context context, String url, Custom custom) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        if (custom != null) {
            intent.putExtra("custom", custom);
        }
        startWithRouteParams(context, intent);
    }

    public static void startWithRouteParams(Context context, Intent intent) {
        // Copies every pending route parameter into the intent. loadUrl later picks out the
        // pass-through keys, and onDestroy clears the manager.
        for (Map.Entry<String, String> entry : NetRouteParamManager.getInstance().getParams().entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        context.startActivity(intent);
    }

    private void readIntentExtras(Intent intent) {
        // An empty or missing "url" extra falls back to "direct" when present. An existing custom
        // is replaced only when the new intent carries one, and a missing limit resets to 0.
        url = intent.getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            if (intent.hasExtra("direct")) {
                url = intent.getStringExtra("direct");
            }
        }
        title = intent.getStringExtra("title");
        if (intent.hasExtra("custom")) {
            custom = (Custom) intent.getSerializableExtra("custom");
        }
        limit = intent.getIntExtra("limit", 0);
    }
}
