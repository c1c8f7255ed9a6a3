/*
 * Shows a banner web page in a layout that holds the WebView, a progress bar, a failure panel with
 * a retry button and an optional close button. setAdvData takes a URL, either directly or from a
 * config object, and sizes the WebView from the URL's rate or height parameter. It then logs an
 * exposure event and loads the page, adding the account token when the user is logged in and the
 * URL is allowed. The inner client switches the view between the loaded and failed states and
 * sends each link tap to the router. A JS handler lets the page resize the banner, post a tips
 * event or ask to close. The view is registered with EventBus only while attached, so it can
 * answer a page's login request.
 */
package com.alveza.sixapp.ui.widget.WebView;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.URLUtil;
import com.alveza.base.util.ViewUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.WebView.JS.JShandler.CloseHandler;
import com.alveza.sixapp.WebView.JS.JShandler.LoginHandler;
import com.alveza.sixapp.WebView.JS.JShandler.UpdateTipsHandler;
import com.alveza.sixapp.WebView.JS.JShandler.UpdateWebHeightHandler;
import com.alveza.sixapp.WebView.JS.XRKJSBridge;
import com.alveza.sixapp.WebView.JS.XRKWebViewJSHandler;
import com.alveza.sixapp.WebView.WebUtil.BaseWebViewClient;
import com.alveza.sixapp.WebView.WebUtil.CommonWebViewClient;
import com.alveza.sixapp.WebView.WebUtil.PageLiveListener;
import com.alveza.sixapp.WebView.WebUtil.WebUtils;
import com.alveza.sixapp.bean.GlobalVariable;
import com.alveza.sixapp.entity.BaseAdvData;
import com.alveza.sixapp.entity.HomeConfig;
import com.alveza.sixapp.entity.LearnConfig;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.util.SensorAnalyUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements PageLiveListener so that a page-start callback can switch the JS bridge on or off for
 * each URL.
 */
public class MyAdvWebView extends RelativeLayout implements PageLiveListener {
    private static final String KEY_RATE = "rate";
    private static final String KEY_HEIGHT = "height";
    /**
     * Sent as the page name in the exposure and load-failure analytics; the value "首页" also
     * decides whether tips events are forwarded.
     */
    public String pageName;
    private RelativeLayout webContainer;
    private BannerWebView webView;
    private ProgressBar progressBar;
    private RelativeLayout failLayout;
    private Button retryButton;
    private ImageView closeButton;
    /**
     * Set by any main-page error and cleared only when a new load or a retry begins, so
     * onPageFinished, which still fires after an error, shows the failure panel instead of the
     * page.
     */
    private boolean loadFailed;
    /**
     * The URL as passed to setAdvData, without the token; retry reloads it and callJsOnShow
     * requires it to be non-empty.
     */
    private String currentUrl;
    private float rate; //优先级：rate>height>default
    private CloseHandlerListener closeHandlerListener;
    private XRKWebViewJSHandler jsHandler;
    private OpenLinkListener openLinkListener;

    public MyAdvWebView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_adv_layout, this);
        initViews();
    }

    /**
     * Keeps the URL of the latest page started, so that errors from sub-resources, whose request
     * URL differs, don't mark the whole banner as failed.
     */
    private class AdvWebViewClient extends BaseWebViewClient {
        private String pageUrl;


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Success needs the WebView still alive, no error recorded since the load began and a
            // title that isErrorPageTitle doesn't flag; every other case shows the failure panel.
            if (isWebViewAvailable() && !loadFailed && !isErrorPageTitle(webView.getTitle())) {
                webView.setVisibility(View.VISIBLE);
                failLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
            } else {
                showLoadFailure();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pageUrl = url;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // TargetApi only silences lint; this runtime check keeps request.getUrl() from running
            // on older systems, which use the four-argument overload below instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (pageUrl != null && pageUrl.equals(request.getUrl().toString())) {
                    showLoadFailure();
                }
            }
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // An HTTP error status for the banner page itself, such as 404, counts as a load
                // failure.
                if (pageUrl != null && pageUrl.equals(request.getUrl().toString())) {
                    showLoadFailure();
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from navigating, so the banner stays on its own
            // page; the listener is told first, then the router opens the link in the app.
            super.shouldOverrideUrlLoading(view, url);
            if (openLinkListener != null) {
                openLinkListener.onLinkOpen(url);
            }
            Router.forUrl(view.getContext(), url).navigate();
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (pageUrl != null && pageUrl.equals(failingUrl)) {
                showLoadFailure();
            }
        }
    }

    public boolean getLayoutVisibility() {
        return webContainer.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus throws if the same subscriber registers twice, and a view can be attached more
        // than once over its life, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops EventBus from holding and calling a view that is off
        // screen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread because the handler touches the WebView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJSGoLoginEvent(LoginHandler.JSGoLoginEvent event) {
        // When logged in, the token goes to the page's onLoginSuccess function, but only if the
        // page's current URL passes isAllowedUrl; otherwise the page URL is stored in
        // GlobalVariable.lastPopupMessage and the default route is opened.
        if (AccountManager.getInstance().isLoggedIn()) {
            String pageUrl = webView.getUrl();
            if (pageUrl == null || !WebUtils.isAllowedUrl(pageUrl)) {
                return;
            }
            String url = "javascript:onLoginSuccess('" + AccountManager.getInstance().getAccount().token + "')";
            // Every load in this class calls JSHookAop.loadUrl with the same URL just before
            // webView.loadUrl.
            JSHookAop.loadUrl(webView, url);
            webView.loadUrl(url);
        } else {
            GlobalVariable.lastPopupMessage = webView.getUrl();
            Router.openDefault(getContext());
        }
    }

    public MyAdvWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_adv_layout, this);
        initViews();
    }

    public MyAdvWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_adv_layout, this);
        initViews();
    }

    /**
     * HomeConfig supplies its advertisment field and LearnConfig its learn_home_web_url. An empty
     * field, or any other BaseAdvData subtype, gives null, which hides the container just as null
     * data does.
     */
    public void setAdvData(BaseAdvData data) {
        if (data != null) {
            String url = null;
            if (data instanceof HomeConfig) {
                HomeConfig homeConfig = (HomeConfig) data;
                if (StringUtils.isNotEmpty(homeConfig.advertisment)) {
                    url = homeConfig.advertisment;
                }
            } else if (data instanceof LearnConfig) {
                LearnConfig learnConfig = (LearnConfig) data;
                if (StringUtils.isNotEmpty(learnConfig.learn_home_web_url)) {
                    url = learnConfig.learn_home_web_url;
                }
            }
            setAdvData(url);
        } else {
            webContainer.setVisibility(View.GONE);
            currentUrl = null;
        }
    }

    public void setAdvData(String url) {
        if (url != null) {
            webContainer.setVisibility(View.VISIBLE);
            try {
                // Resizes when there is no current URL, or when a current URL exists and either
                // the new URL differs or the rate read from the current URL no longer equals the
                // stored rate, for example after updateWebHeight changed it. Reloading the same
                // URL with an unchanged rate keeps the layout.
                if (StringUtils.isEmpty(currentUrl) || !(url.equals(currentUrl) && Float.parseFloat(URLUtil.getParamValue(currentUrl, KEY_RATE)) == rate) && StringUtils.isNotEmpty(currentUrl)) {
                    String height = URLUtil.getParamValue(url, KEY_HEIGHT);
                    String rate = URLUtil.getParamValue(url, KEY_RATE);
                    // A rate is stored only when the URL has one, so a URL with only a height
                    // keeps the previous rate.
                    int bannerHeight = calcBannerHeight(height, rate);
                    if (bannerHeight >= 0) {
                        if (StringUtils.isNotEmpty(rate)) {
                            this.rate = Float.parseFloat(rate);
                        }
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight);
                        webView.setLayoutParams(lp);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //曝光埋点
            SensorAnalyUtils.analySensorExposure(url.equals(currentUrl), null, null, url, null, pageName, null, "banner");
            // State is reset before loading so that a failure from the previous URL doesn't hide
            // the new page.
            loadFailed = false;
            currentUrl = url;
            progressBar.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.GONE);
            loadUrlWithToken(url);
        } else {
            webContainer.setVisibility(View.GONE);
            currentUrl = null;
        }
    }


    /**
     * The token is appended as a query parameter only for a logged-in user and a URL that passes
     * isAllowedUrl; otherwise the URL is loaded unchanged.
     */
    private void loadUrlWithToken(String url) {
        String loadUrl = url;
        if (AccountManager.getInstance().isLoggedIn() && WebUtils.isAllowedUrl(url)) {
            loadUrl = URLUtil.appendParam(url, "token", AccountManager.getInstance().getAccount().token);
        }
        JSHookAop.loadUrl(webView, loadUrl);
        webView.loadUrl(loadUrl);
    }

    public void setBannerState(boolean isBannerFull) {
        webView.setBannerState(isBannerFull);
    }

    public interface CloseHandlerListener {
        /**
         * 关闭页面
         */
        void onClose();
    }

    /**
     * Example: window width 1080 and rate "2.5" give 1080 / 2.5 = 432 px; with no rate, a height
     * of "100" is converted from dp to px. A rate of 0 divides to infinity, which the int cast
     * turns into Integer.MAX_VALUE and the clamp cuts to the window height. A negative result
     * becomes 0, and with neither parameter the result is 0. Non-numeric input throws
     * NumberFormatException.
     */
    private int calcBannerHeight(String heightStr, String rateStr) {
        int screenHeight = AndroidUtils.getWindowHeight(getContext());
        int height = 0;
        if (StringUtils.isNotEmpty(rateStr)) {
            float rate = Float.parseFloat(rateStr.trim());
            height = (int) (AndroidUtils.getWindowWidth(getContext()) / rate);
        } else if (StringUtils.isNotEmpty(heightStr)) { //无rate有height采用height
            height = ViewUtils.dip2px(getContext(), Integer.parseInt(heightStr.trim()));
        }
        if (height < 0) {
            height = 0;
        }
        return height > screenHeight ? screenHeight : height;
    }

    /**
     * Sets the height of this whole view, not the inner WebView; getLayoutParams is null until the
     * view has layout params, such as after being added to a parent.
     */
    public void setHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = height;
        requestLayout();
    }

    private void showLoadFailure() {
        // loadFailed is set before the early return so that a later onPageFinished still sees the
        // failure.
        loadFailed = true;
        if (failLayout.getVisibility() == View.VISIBLE) {
            return; //show过了就不show了，不然会重复埋点
        }
        // INVISIBLE rather than GONE keeps the WebView's space in the layout while the failure
        // panel shows.
        webView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
        // The close button appears only when a close listener has been set.
        closeButton.setVisibility(closeHandlerListener != null ? View.VISIBLE : View.GONE);
        analyPageLoadFail(pageName);
    }

    /**
     * The body is empty; the SensorsTrace annotation records a page_loading_failed event with the
     * title parameter, which callers fill with the page name.
     */
    @SensorsTrace("page_loading_failed")
    private void analyPageLoadFail(@SensorsTraceParam("title") String title) {
    }

    public void setOnCloseHandlerListener(CloseHandlerListener closeHandlerListener) {
        this.closeHandlerListener = closeHandlerListener;
        closeButton.setVisibility(closeHandlerListener != null ? View.VISIBLE : View.GONE);
    }

    public void setOpenLinkListener(OpenLinkListener openLinkListener) {
        this.openLinkListener = openLinkListener;
    }

    public void callJsOnShow() {
        // Tells the page it is shown only when the WebView is visible, which onPageFinished sets
        // on success, and a URL is set.
        if (webView.getVisibility() == View.VISIBLE && StringUtils.isNotEmpty(currentUrl)) {
            XRKWebViewJSHandler.notifyPageShow(webView);
        }
    }

    private void initViews() {
        webContainer = findViewById(R.id.rl_wv);
        webView = findViewById(R.id.wv);
        progressBar = findViewById(R.id.pb);
        failLayout = findViewById(R.id.rl_fail);
        retryButton = findViewById(R.id.btn_retry);
        closeButton = findViewById(R.id.iv_close);
        progressBar.setVisibility(View.VISIBLE);
        failLayout.setVisibility(View.GONE);
        // Retry repeats setAdvData's reset but reloads currentUrl without resizing it or logging
        // an exposure.
        retryButton.setOnClickListener(view -> {
            loadFailed = false;
            failLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
            loadUrlWithToken(currentUrl);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        closeButton.setOnClickListener(view -> {
            if (closeHandlerListener != null) {
                closeHandlerListener.onClose();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        initWebView();
        CommonWebViewClient.configureWebView(getContext(), webView);
    }

    private void initWebView() {
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setBackgroundColor(Color.TRANSPARENT);

        webView.setWebViewClient(new AdvWebViewClient());

        // After each native handler runs, its result arrives in onAfterCall; three handler types
        // are acted on and the rest are ignored.
        jsHandler = new XRKWebViewJSHandler(webView, null);
        jsHandler.setCallHandlerListener(new XRKJSBridge.OnCallHandlerListener() {
            @Override
            public void onAfterCall(XRKJSBridge.NativeHandler handler, XRKJSBridge.JSObject result) {
                if (handler instanceof UpdateWebHeightHandler) {
                    updateWebHeight((UpdateWebHeightHandler.UpdateWebHeight) result);
                } else if (handler instanceof UpdateTipsHandler) {
                    // Tips events are posted only for the "首页" page and only with a non-null
                    // result.
                    if ("首页".equals(pageName) && result != null) {
                        UpdateTipsHandler.UpdateTipsEvent event = (UpdateTipsHandler.UpdateTipsEvent) result;
                        //首页公告提示
                        EventBus.getDefault().post(event);
                    }
                } else if (handler instanceof CloseHandler) {
                    if (MyAdvWebView.this.closeHandlerListener != null) {
                        MyAdvWebView.this.closeHandlerListener.onClose();
                    }
                }
            }
        });
    }

    private boolean isWebViewAvailable() {
        return webView != null && !webView.isDestroyed();
    }

    private void updateWebHeight(UpdateWebHeightHandler.UpdateWebHeight result) {
        if (result == null) {
            return;
        }
        // A rate of 0 is ignored and the current size kept. The empty height string means only the
        // rate path applies; for example, rate 4 on a 1080 px wide window gives 270 px.
        if (result.rate == 0) {
            return;
        }
        this.rate = result.rate;
        int webHei = calcBannerHeight("", String.valueOf(result.rate));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, webHei);
        webView.setLayoutParams(lp);
    }

    @Override
    public void onPageStarted2(WebView view, String url, Bitmap favicon) {
        // The JS handler is enabled only while the started page passes isAllowedUrl, so native
        // handlers answer only allowed pages.
        boolean allow = WebUtils.isAllowedUrl(url);
        jsHandler.setEnabled(allow);
    }

    @Override
    public void onPageFinished2(WebView view, String url) {

    }

    /**
     * Removes the WebView from its parent, loads a blank page and stops it, detaches both clients
     * and the clientInterface bridge, then destroys it. The whole sequence is skipped when
     * isWebViewAvailable is false.
     */
    public void destroyWebView() {
        if (isWebViewAvailable()) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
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
    }

    public interface OpenLinkListener {
        void onLinkOpen(String url);
    }

}
