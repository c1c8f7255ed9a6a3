/*
 * Inflates a layout holding a web view, a progress bar and a failure panel, loads the course page
 * URL given to setData, and switches between loading, page and failure states from the web client
 * callbacks; retry reloads the stored url. Links tapped in the page are never loaded in place but
 * reported to an optional listener and handed to Router. A JS handler lets the page set the web
 * view height from a width/height rate. While attached, it listens on EventBus for login requests
 * from the page. destroyWebView tears the web view down.
 */
package com.alveza.sixapp.ui.widget.WebView;

import android.content.Context;
import android.graphics.Bitmap;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.URLUtil;
import com.alveza.base.util.ViewUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.WebView.JS.JShandler.LoginHandler;
import com.alveza.sixapp.WebView.JS.JShandler.UpdateWebHeightHandler;
import com.alveza.sixapp.WebView.JS.XRKJSBridge;
import com.alveza.sixapp.WebView.JS.XRKWebViewJSHandler;
import com.alveza.sixapp.WebView.WebUtil.BaseWebViewClient;
import com.alveza.sixapp.WebView.WebUtil.CommonWebViewClient;
import com.alveza.sixapp.WebView.WebUtil.PageLiveListener;
import com.alveza.sixapp.WebView.WebUtil.WebUtils;
import com.alveza.sixapp.bean.GlobalVariable;
import com.alveza.sixapp.router.Router;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 内嵌加载课程介绍网页,页面内的链接跳转交由Router处理
 */
public class CourseIntroductionWebView extends RelativeLayout implements PageLiveListener {

    private View rootView;
    private RelativeLayout webContainer;
    private MyWebView webView;
    private XRKWebViewJSHandler jsHandler;
    private ProgressBar progressBar;
    private RelativeLayout failLayout;
    private Button retryButton;
    private OpenLinkListener openLinkListener;
    /**
     * Set by error callbacks during a load and cleared by setData and retry, so onPageFinished can
     * still show the failure panel after an error that arrived mid-load.
     */
    private boolean loadFailed ;
    /**
     * Last non-empty URL from setData, without the token; retry reloads it and refreshIfVisible
     * needs it non-empty.
     */
    private String url;
    public CourseIntroductionWebView(Context context) {
        this(context, null);
    }

    public  boolean getLayoutVisibility(){
        return webContainer.getVisibility() == VISIBLE;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with unregistration on detach, so login events only reach views
        // that are on screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJSGoLoginEvent(LoginHandler.JSGoLoginEvent jsGoLoginEvent){
        // A logged-in user gets the token pushed to the page through its onLoginSuccess function,
        // but only on an allowed URL so the token is not handed to other sites; otherwise the
        // current URL is kept in GlobalVariable before Router opens its default page.
        if(AccountManager.getInstance().isLoggedIn()){
            if (!WebUtils.isAllowedUrl(webView.getUrl())) {
                return;
            }
            String script = "javascript:onLoginSuccess('" + AccountManager.getInstance().getAccount().token +"')";
            JSHookAop.loadUrl(webView, script);
            webView.loadUrl(script);
        }else {
            GlobalVariable.lastPopupMessage = webView.getUrl();
            Router.openDefault(getContext());
        }
    }

    public CourseIntroductionWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * An empty URL hides the whole container and forgets the stored url; a non-empty one resets
     * the failure state and shows the spinner before loading.
     */
    public void setData(String url){
        if(StringUtils.isNotEmpty(url)) {
            webContainer.setVisibility(VISIBLE);
            loadFailed = false;
            this.url = url;
            progressBar.setVisibility(VISIBLE);
            failLayout.setVisibility(GONE);
            loadPageUrl(url);
        }else {
            webContainer.setVisibility(GONE);
            this.url = null;
        }
    }

    public void setOpenLinkListener(OpenLinkListener openLinkListener) {
        this.openLinkListener = openLinkListener;
    }

    private void initViews() {
        webContainer = (RelativeLayout) rootView.findViewById(R.id.rl_wv);
        webView = (MyWebView) rootView.findViewById(R.id.wv);
        progressBar = (ProgressBar)rootView.findViewById(R.id.pb);
        failLayout = (RelativeLayout) rootView.findViewById(R.id.rl_fail);
        retryButton = (Button)rootView.findViewById(R.id.btn_retry);

        progressBar.setVisibility(VISIBLE);
        failLayout.setVisibility(GONE);
        // Retry clears loadFailed before reloading, or onPageFinished would show the failure panel
        // again even when the reload succeeds.
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                loadFailed = false;
                failLayout.setVisibility(GONE);
                progressBar.setVisibility(VISIBLE);
                loadPageUrl(url);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // The client and JS handler are set before CommonWebViewClient configures the web view,
        // and the wide-viewport settings are applied last so they hold afterwards.
        initWebView();
        CommonWebViewClient.configureWebView(getContext(), webView);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
    }

    /**
     * The web view is made INVISIBLE rather than GONE, so it keeps its layout space behind the
     * failure panel.
     */
    private void showLoadFailure() {
        loadFailed = true;
        webView.setVisibility(INVISIBLE);
        progressBar.setVisibility(GONE);
        failLayout.setVisibility(VISIBLE);
    }

    /**
     * Tracks the URL of the current main page so that errors from sub-resources such as images or
     * scripts do not count as a failed page.
     */
    private class AdvWebViewClient extends BaseWebViewClient {

        private String pageUrl;

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);

            // A page can finish loading and still be an error page, so besides the error flag the
            // title is checked with the base client's error-title test.
            if (loadFailed || isErrorPageTitle(CourseIntroductionWebView.this.webView.getTitle())) {
                CourseIntroductionWebView.this.webView.setVisibility(INVISIBLE);
                progressBar.setVisibility(GONE);
                failLayout.setVisibility(VISIBLE);
            }else {
                CourseIntroductionWebView.this.webView.setVisibility(VISIBLE);
                failLayout.setVisibility(GONE);
                progressBar.setVisibility(GONE);
            }

        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
            // Recorded on each start so later error callbacks can compare their URL against it.
            pageUrl = url;
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError error) {
            super.onReceivedError(webView, webResourceRequest, error);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The request URL is compared with the started page URL, so a failing sub-resource
                // of a loaded page leaves the page shown.
                if (pageUrl != null && pageUrl.equals(webResourceRequest.getUrl().toString())) {
                    showLoadFailure();
                }
            }
        }

        @Override
        public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(webView, webResourceRequest, errorResponse);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (pageUrl != null && pageUrl.equals(webResourceRequest.getUrl().toString())) {
                    showLoadFailure();
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Returning true cancels the navigation in this web view; the listener is told first,
            // then Router opens the link in the app.
            super.shouldOverrideUrlLoading(webView, url);
            if(openLinkListener != null){
                openLinkListener.onLinkOpen(url);
            }
            Router.forUrl(webView.getContext(), url).navigate();
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The older error callback only reports a failing URL string, so the same main-page
            // comparison is done against it.
            if (pageUrl != null && pageUrl.equals(failingUrl)) {
                CourseIntroductionWebView.this.showLoadFailure();
            }
        }
    }

    public interface OpenLinkListener{
        void onLinkOpen(String url);
    }

    private void initWebView() {
        // A color value of 0 is fully transparent, letting the container background show through.
        webView.setBackgroundColor(0);
        webView.setWebViewClient(new AdvWebViewClient());
        jsHandler = new XRKWebViewJSHandler(webView, null);
        jsHandler.setCallHandlerListener(new XRKJSBridge.OnCallHandlerListener() {
            @Override
            public void onAfterCall(XRKJSBridge.NativeHandler handler, XRKJSBridge.JSObject data) {

                // Only the height handler's calls are acted on here; after other handlers run,
                // nothing happens.
                if (handler instanceof UpdateWebHeightHandler) {
                    updateWebHeight((UpdateWebHeightHandler.UpdateWebHeight) data);
                }
            }
        });
    }


    private boolean isWebViewAlive() {
        // Guards destroyWebView against a null or already destroyed web view, so a second call
        // does nothing.
        return webView != null && !webView.isDestroyed();
    }

    public void refreshIfVisible() {
        // Page-show is only signalled when a page was set and the web view is visible, which
        // excludes the failure state.
        if (webView.getVisibility() == View.VISIBLE && StringUtils.isNotEmpty(url)) {
                     XRKWebViewJSHandler.notifyPageShow(webView);
        }
    }

    public CourseIntroductionWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated without a parent and added by hand, so the views exist before
        // initViews looks them up.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_course_introduct_layout, null);
        addView(rootView);
        initViews();
    }

    private void loadPageUrl(String url) {

        // The token is appended only when logged in and the URL passes WebUtils.isAllowedUrl;
        // other URLs load unchanged.
        if(AccountManager.getInstance().isLoggedIn() && WebUtils.isAllowedUrl(url)) {
            url = URLUtil.appendParam(url, "token", AccountManager.getInstance().getAccount().token);
        }
        JSHookAop.loadUrl(webView,url);
        webView.loadUrl(url );

    }



    private void updateWebHeight(UpdateWebHeightHandler.UpdateWebHeight data) {
        // A rate of 0 would divide by zero in calculateWebHeight, so the current height is kept
        // instead.
        if (data == null || data.rate == 0) {
            return;
        }

        // The empty dip string leaves the rate branch as the only way to a height here.
        int height = calculateWebHeight("",String.valueOf(data.rate));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);

        webView.setLayoutParams(params);
    }
    /**
     * @param dipStr webview网页高度的dip
     * @param widthHeightRateStr  screenWidth/rate = webview height
     * */
    private int calculateWebHeight(String dipStr, String widthHeightRateStr) {
        int height = 0;
        int screenHeight = AndroidUtils.getWindowHeight(this.getContext());


        if (StringUtils.isNotEmpty(widthHeightRateStr)) {
            // Example: a 1080 px wide window with rate 1.5 gives 1080 / 1.5 = 720 px; a rate of
            // 0.25 would give 4320 px, which the next lines cap at the window height.
            float rate = Float.parseFloat(widthHeightRateStr.trim());
            int screenWidth = AndroidUtils.getWindowWidth(this.getContext());
            height = (int) (screenWidth / rate);
        } else if (StringUtils.isNotEmpty(dipStr)) {
            height = ViewUtils.dip2px(this.getContext(), Integer.parseInt(dipStr.trim()));
        }
        // The result is clamped to the range from 0 to the window height, so a negative rate gives
        // 0 and a very small rate gives at most one screen.
        height = (height >= 0) ? height : 0;
        height = (height <= screenHeight) ? height : screenHeight;
        return height;
    }

    @Override
    public void onPageFinished2(WebView webView, String url) {

    }

    @Override
    public void onPageStarted2(WebView webView, String url, Bitmap bitmap) {
        // The JS bridge is enabled only for pages on the allowed list and switched off when
        // navigation reaches any other URL.
        boolean isWhiteListUrl = WebUtils.isAllowedUrl(url);
        jsHandler.setEnabled(isWhiteListUrl);
    }

    public void destroyWebView(){
         if(isWebViewAlive()){

             ViewGroup parentViewGroup = (ViewGroup) webView.getParent();
             if( parentViewGroup != null){
                 parentViewGroup.removeView(webView);
             }
             // The web view is detached from its parent first, then navigated to a blank page and
             // stripped of its clients and JS interface before destroy, so no callbacks reach this
             // view afterwards.
             webView.clearHistory();
             JSHookAop.loadUrl(webView,"about:blank");
             webView.loadUrl("about:blank");
             webView.stopLoading();
             webView.setWebChromeClient(null);
             webView.setWebViewClient(null);
             webView.removeJavascriptInterface("clientInterface");
             webView.removeAllViews();
             webView.destroy();

         }
    }
}
