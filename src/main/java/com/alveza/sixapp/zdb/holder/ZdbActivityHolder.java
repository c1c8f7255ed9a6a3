/*
 * Shows a remote web page inside a list item, using the item's title string as the page URL and
 * adding the session token when the user is signed in. bindData reloads only when the URL changed,
 * the item is flagged selected, or the last load never finished or failed, so rebinding the same
 * item keeps the loaded page. The item's height can be sized from the URL's rate or height
 * parameter. The web client flips the loading, failed and shown views through the shared
 * pageLoaded and loadFailed flags. While attached, the holder listens on EventBus for login
 * requests raised from the page's JavaScript.
 */
package com.alveza.sixapp.zdb.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.URLUtil;
import com.alveza.base.util.ViewUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.WebView.JS.JShandler.LoginHandler;
import com.alveza.sixapp.WebView.JS.XRKWebViewJSHandler;
import com.alveza.sixapp.WebView.WebUtil.BaseWebViewClient;
import com.alveza.sixapp.WebView.WebUtil.CommonWebViewClient;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.activity.LoginActivity;
import com.alveza.sixapp.ui.widget.CommonRV.BaseHolder;
import com.alveza.sixapp.ui.widget.CommonRV.IActionListener;
import com.alveza.sixapp.ui.widget.WebView.MyWebView;
import com.alveza.sixapp.ui.widget.XRecyclerView.PinnedLayout;
import com.alveza.sixapp.util.StatusbarUtils;
import com.alveza.sixapp.zdb.bean.ZdbActivityVD;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZdbActivityHolder extends BaseHolder<ZdbActivityVD> {
    /**
     * Untokenized URL of the page last requested; retry reloads it, and a differing bound link
     * triggers a reload.
     */
    private String currentUrl;
    private boolean pageLoaded;
    private boolean loadFailed;
    private MyWebView webView;
    private ProgressBar progressBar;
    private RelativeLayout failLayout;
    private Button retryButton;

    public ZdbActivityHolder(View view, Context context, int viewType) {
        super(view, context, viewType);
    }

    @Override
    protected void initViews() {
        webView = (MyWebView) itemView.findViewById(R.id.wv);
        // setupWebView reads this.webView as well as its argument, so the field must be assigned
        // before this call.
        setupWebView(webView);
        progressBar = (ProgressBar) itemView.findViewById(R.id.pb);
        failLayout = (RelativeLayout) itemView.findViewById(R.id.rl_fail);
        retryButton = (Button) itemView.findViewById(R.id.btn_retry);
        progressBar.setVisibility(View.VISIBLE);
        failLayout.setVisibility(View.GONE);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both flags so the next onPageFinished can show the page again instead of
                // keeping the error view.
                pageLoaded = false;
                loadFailed = false;
                failLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                loadPageUrl(currentUrl);
            }
        });
    }

    private void loadPageUrl(String url) {
        // Signed-in users get the token appended as a "token" query parameter; signed-out users
        // load the bare URL.
        String loadUrl = AccountManager.getInstance().isLogin() ? URLUtil.appendParam(url, "token", AccountManager.getInstance().getAccount().token) : url;
        webView.loadUrl(loadUrl);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJSGoLoginEvent(LoginHandler.JSGoLoginEvent event) {
        // When the page asks for login and a session already exists, the token goes back through
        // the page's onLoginSuccess function. Otherwise the current page URL is stored on
        // LoginActivity before routing away.
        if (AccountManager.getInstance().isLogin()) {
            webView.loadUrl("javascript:onLoginSuccess('" + AccountManager.getInstance().getAccount().token + "')");
        } else {
            LoginActivity.setPageType(webView.getUrl());
            Router.openDefault(getContext());
        }
    }

    @Override
    public void onAttachView() {
        super.onAttachView();
        // The isRegistered checks keep repeated attach or detach calls from registering twice or
        // unregistering a holder that is not registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetachView() {
        super.onDetachView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void bindData(int position, ZdbActivityVD data, IActionListener listener) {
        PinnedLayout.bindPosition(itemView, position);
        String link = data.getTitle();
        if (!StringUtils.isEmpty(link)) {
            // data.isSelected acts as a one-shot force-reload request and is cleared right away,
            // so later binds fall back to the URL and load-state checks.
            if (data.isSelected() || !link.equals(currentUrl) || !pageLoaded || loadFailed) {
                data.setSelected(false);
                loadFailed = false;
                currentUrl = link;
                pageLoaded = false;
                progressBar.setVisibility(View.VISIBLE);
                failLayout.setVisibility(View.GONE);
                loadPageUrl(link);
                String heightStr = URLUtil.getParamValue(link, "height");
                String rateStr = URLUtil.getParamValue(link, "rate");
                int height = computeHeight(heightStr, rateStr);
                // A -1 result means the URL carries neither parameter, and the WebView keeps its
                // current layout params.
                if (height >= 0) {
                    webView.setLayoutParams(new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, height));
                    itemView.requestLayout();
                }
            }
        } else {
            // An empty link clears currentUrl, so the next non-empty link always reloads. The
            // WebView stays hidden until a later onPageFinished shows it.
            pageLoaded = false;
            currentUrl = null;
            webView.setVisibility(View.GONE);
            failLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }

    // Height from the url's rate (width / rate) or height (dp) param, plus the status bar offset, capped at the window height
    private int computeHeight(String heightStr, String rateStr) {
        int height = 0;
        int windowHeight = AndroidUtils.getWindowHeight(getContext());
        if (StringUtils.isNotEmpty(rateStr)) {
            float rate = Float.parseFloat(rateStr.trim());
            int width = AndroidUtils.getWindowWidth(getContext());
            height = (int) (width / rate);
        } else if (StringUtils.isNotEmpty(heightStr)) {
            height = ViewUtils.dip2px(getContext(), Integer.parseInt(heightStr.trim()));
        } else {
            return -1;
        }
        if (height < 0) {
            height = 0;
        }
        // The offset is the status bar height minus the dp_25 dimension, so it can be negative on
        // devices with a shorter status bar.
        height = height + (StatusbarUtils.getStatusBarHeight(getContext()) - getContext().getResources().getDimensionPixelSize(R.dimen.dp_25));
        if (height > windowHeight) {
            height = windowHeight;
        }
        return height;
    }

    private void showLoadError() {
        loadFailed = true;
        // INVISIBLE rather than GONE keeps the WebView's space in the layout while the failure
        // view is shown.
        webView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
    }

    private void setupWebView(WebView webView) {
        // Color 0 is fully transparent, so the item background shows through the page.
        webView.setBackgroundColor(0);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ZdbActivityClient webViewClient = new ZdbActivityClient();
        webView.setWebViewClient(webViewClient);
        // The handler binds itself to the WebView as a side effect; the instance is not kept, and
        // release tears it down through the static destroy call.
        new XRKWebViewJSHandler(this.webView, null);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // The app-specific suffix is added to the WebView's own default agent string, not in place
        // of it.
        webView.getSettings().setUserAgentString(
                this.webView.getSettings().getUserAgentString() + CommonWebViewClient.buildUserAgentSuffix(getContext()));
        webView.getSettings().setUseWideViewPort(true);
    }

    @Override
    public void release() {
        super.release();
        XRKWebViewJSHandler.destroy(webView);
    }

    private class ZdbActivityClient extends BaseWebViewClient {
        /**
         * Separate from the holder's currentUrl: it holds the URL the WebView actually started,
         * including any token, so errors are matched against that exact string.
         */
        private String currentUrl;

        @EventTrace("app-super_active_tab")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, @EventTraceParam(value = "to") String url) {
            super.shouldOverrideUrlLoading(view, url);
            // Every link the page follows is handed to the router, and returning true stops the
            // WebView from loading it inline.
            Router.forUrl(view.getContext(), url).navigate();
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            currentUrl = url;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // A failure reported before the finish callback keeps the error view up, and
            // pageLoaded stays false so the next bind retries.
            if (!loadFailed) {
                pageLoaded = true;
                webView.setVisibility(View.VISIBLE);
                failLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Only errors for the started main URL count; failures of sub-resources such as
                // images or scripts do not replace the page with the error view.
                if (currentUrl != null && currentUrl.equals(request.getUrl().toString())) {
                    showLoadError();
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (currentUrl != null && currentUrl.equals(request.getUrl().toString())) {
                    showLoadError();
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Older callback form, matched on failingUrl in the same way, with no SDK check
            // because it takes no WebResourceRequest.
            if (currentUrl != null && currentUrl.equals(failingUrl)) {
                showLoadError();
            }
        }
    }


}
