/*
 * Shows an article page in a WebView with a bottom bar for sharing and collecting the article. The
 * host activity's intent supplies the article id and link. onFirstLoad loads the link with app
 * headers and a token, then queries article metadata; the result event fills article, caches it by
 * id and loads the article's link if the intent gave none. Page callbacks keep loadFailed and
 * clickEnabled in step, so bar clicks only act after a page finishes without error. Main-thread
 * event handlers react to login, collect, query, share and upload results, and shares started from
 * the page report back to it through jsHandler.
 */
package com.alveza.sixapp.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ShareProxy;
import com.alveza.sixapp.WebView.JS.JShandler.LoginHandler;
import com.alveza.sixapp.WebView.JS.JShandler.ShareHandler;
import com.alveza.sixapp.WebView.JS.JShandler.UploadFileHandler;
import com.alveza.sixapp.WebView.JS.XRKWebViewJSHandler;
import com.alveza.sixapp.WebView.WebUtil.CommonWebViewClient;
import com.alveza.sixapp.WebView.WebUtil.WebUtils;
import com.alveza.sixapp.analy.AnalyManager;
import com.alveza.sixapp.controller.ReaderController;
import com.alveza.sixapp.controller.event.ArticleQuaryEvent;
import com.alveza.sixapp.controller.event.CallShareDialogEvent;
import com.alveza.sixapp.controller.event.CollecCancleEvent;
import com.alveza.sixapp.controller.event.CollectEvent;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.controller.event.OpenCustomHomeEvent;
import com.alveza.sixapp.entity.Account;
import com.alveza.sixapp.entity.Article;
import com.alveza.sixapp.entity.ArticleCollect;
import com.alveza.sixapp.entity.ArticleMeta;
import com.alveza.sixapp.entity.WebRedirectEvent;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.activity.LoginActivity;
import com.alveza.sixapp.ui.activity.MainActivity;
import com.alveza.sixapp.ui.dialog.ShareDialog;
import com.alveza.sixapp.ui.dialog.ShareWithoutLoginDialog;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.util.AndroidUtils;
import com.alveza.sixapp.util.LogUtil;
import com.alveza.sixapp.util.PhotoUtils;
import com.alveza.sixapp.util.Scheme;
import com.alveza.sixapp.util.SharePlatForm;
import com.alveza.sixapp.util.StringUtils;
import com.alveza.sixapp.util.ToastUtils;
import com.alveza.sixapp.util.URLUtil;
import com.alveza.sixapp.util.UploadPhotosUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ArticleDetailFragment extends NetControlFragment {
    /**
     * Query string for signed-in readers; the anonymous flag is formatted as 0 and the caller
     * appends sso_id separately.
     */
    private static final String utmParamsLoggedIn = String.format("utm_source=app&utm_medium=agent&utm_campaign=article_list&channel_id=1&anonymous=%d", 0);
    /**
     * Built once, when the class is initialized, so the anonymous_id appended here is the account
     * uuid at that moment, not at each page load.
     */
    private static final String utmParamsAnonymous = String.format("utm_source=app&utm_medium=agent&utm_campaign=article_list&channel_id=1&anonymous=%d", 1)
            + "&anonymous_id=" + AccountManager.getInstance().getAccount().uuid;
    XRKWebViewJSHandler jsHandler;
    WebView webView;
    private ImageView collectIcon;
    String articleId;
    String articleLink;
    private String fromSource;
    private RelativeLayout bottomBar;
    private ArticleMeta article;
    /**
     * Article metadata keyed by article id, so stepping back to an article already shown reuses it
     * instead of querying again.
     */
    private Map<String, ArticleMeta> articleCache = new HashMap<>();
    /**
     * Created lazily by getRequestHeaders and reused for every load afterwards.
     */
    private Map<String, String> requestHeaders;

    private OnUrlChangeListener urlChangeListener;
    private String notifyUrl;

    /**
     * Set by onReceivedError and reset by onPageStarted; onPageFinished reads it to decide whether
     * to show the content view.
     */
    boolean loadFailed = false;
    /**
     * Only true after a page finished without error; onClick ignores share and collect taps while
     * it is false.
     */
    boolean clickEnabled = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_article_detail;
    }

    @Override
    protected void initData() {
        // A blank placeholder, so updateCollectIcon and the click handlers have an object to read
        // before the query result arrives.
        article = new ArticleMeta();
        initViews();
        bindClickListeners();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initViews() {
        webView = (WebView) getContentView().findViewById(R.id.webView);
        bottomBar = (RelativeLayout) getContentView().findViewById(R.id.ll_buttomBar);
        collectIcon = (ImageView) getContentView().findViewById(R.id.iv_collect);
        // Both "id" and "articleId" extras are read; a non-blank "id" overrides "articleId".
        Intent intent = getActivity().getIntent();
        String id = intent.getStringExtra("id");
        articleId = intent.getStringExtra("articleId");
        notifyUrl = intent.getStringExtra("app_notify_url");
        if (StringUtils.isNotBlank(id)) {
            articleId = id;
        }
        fromSource = intent.getStringExtra("f_source");
        // A link from the intent gets the tracking parameters at once; without it, articleLink
        // stays blank until showArticle loads the link from the queried metadata.
        if (intent.hasExtra("articleLink")) {
            articleLink = intent.getStringExtra("articleLink");
            appendQueryParams();
        }
        setupWebView();
    }

    protected void bindClickListeners() {
        getContentView().findViewById(R.id.tv_share).setOnClickListener(this);
        collectIcon.setOnClickListener(this);
    }

    private void setupWebView() {

        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The original URL is used instead of the current one, so redirects do not change
                // which page the bottom bar reflects.
                onUrlChanged(view.getOriginalUrl());
            }


        };



        WebViewClient webClient = new WebViewClient() {

            // 证书 SHA-256 是否与内置指纹一致
            private boolean isPinnedCertificate(SslCertificate sslCertificate) {
                // Converts the certificate to a Bundle, whose "x509-certificate" entry holds the
                // DER bytes. A missing entry counts as not pinned.
                Bundle bundle = SslCertificate.saveState(sslCertificate);
                byte[] bytes = bundle.getByteArray("x509-certificate");
                if (bytes == null) {
                    return false;
                } else {
                    try {
                        CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
                        InputStream input = new ByteArrayInputStream(bytes);
                        X509Certificate x509Cert = (X509Certificate) certFactory.generateCertificate(input);
                        // Despite the variable name, the digest covers the whole encoded
                        // certificate, not only its public key.
                        byte[] pubKey = x509Cert.getEncoded();
                        byte[] hash = MessageDigest.getInstance("SHA-256").digest(pubKey);
                        return (Arrays.equals(hash, pinnedCertHashA)) || Arrays.equals(hash, pinnedCertHashB);
                    } catch (Exception e) {
                        return false;
                    }
                }
            }

            // Two 32-byte SHA-256 digests; a certificate matches if its digest equals either one.
            byte[] pinnedCertHashA = (new byte[]{-66, 4, -101, 6, -65, -16, 110, 98, 26, -68, 83, -112, -45, 101, 57, -114, 80, 91, -99, -105, 115, -19, -73, -40, -35, -55, -31, 20, 101, 92, 40, -3});
            byte[] pinnedCertHashB = (new byte[]{34, -26, -88, -21, -115, -115, -69, -42, 116, -43, 109, 63, -23, 3, -57, -82, -105, 55, -97, -24, -111, 5, -48, 47, 50, 40, -49, 16, -112, -24, -122, 37});

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView the URL was handled here. Only the final branch
                // returns false and lets the WebView load the URL itself.
                boolean result = true;
                if (Router.isRouterUrl(url)) {
                    Router.getInstance().open(view.getContext(), url);
                } else if (url.startsWith(Scheme.telScheme)) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    ArticleMeta meta = WebUtils.parseArticleMeta(url);
                    if (StringUtils.isNotBlank(meta.getId())) {
                        articleId = meta.getId();
                        articleLink = url;
                        reload();
                    } else {
                        Router.getInstance().open(view.getContext(), url);
                    }
                } else {
                    result = false;
                }

                return result;
            }


            // 自定义的证书校验
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                // Only these four error kinds are checked against the pinned digests, and proceed
                // is called only on a match. Any other error kind, or a mismatch, falls through to
                // cancel.
                if (error.getPrimaryError() == SslError.SSL_INVALID ||
                        error.getPrimaryError() == SslError.SSL_UNTRUSTED ||
                        error.getPrimaryError() == SslError.SSL_EXPIRED ||
                        error.getPrimaryError() == SslError.SSL_DATE_INVALID) {
                    if (isPinnedCertificate(error.getCertificate())) {
                        handler.proceed();
                        return;
                    }
                }
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Clears the failure flag from a previous load, so onPageFinished can show content
                // for this one.
                loadFailed = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // clickEnabled is turned off as well, so share and collect taps are ignored while
                // the error view is up.
                showErrorView();
                loadFailed = true;
                clickEnabled = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished also fires after a failed load, so the flag keeps the error view
                // in place.
                if (!loadFailed) {
                    showContentView();
                    clickEnabled = true;
                }
                // Set by the LoginSuccessEvent handler. Clearing history here, once the reloaded
                // page has finished, removes the pages from before login, which a clearHistory
                // made before the new page commits would leave behind.
                if (needsHistoryClear) {
                    view.clearHistory();
                    needsHistoryClear = false;
                }
            }
        };
        CommonWebViewClient.configureWebView(getActivity(), this.webView);
        jsHandler = new XRKWebViewJSHandler(this.webView);
        // webView is declared as WebView, so this test only fails when webView is null; otherwise
        // the chrome client is registered through VdsAgent.
        if (!(this.webView instanceof WebView)) { // 添加 growingio 统计
            this.webView.setWebChromeClient(webChromeClient);
        } else
            VdsAgent.setWebChromeClient(this.webView, webChromeClient);

        this.webView.setWebViewClient(webClient);

        // Called only from onBackPressed. Its first parameter receives the back entry, which
        // becomes the shown page after goBack, so onUrlLoaded runs for the page about to appear.
        urlChangeListener = new OnUrlChangeListener() {
            @Override
            public void onPageHistoryChanged(String current, String forward, String back) {
                LogUtil.debug("urlMsg", "current=" + current);
                LogUtil.debug("urlMsg", "forward=" + forward);
                LogUtil.debug("urlMsg", "back=" + back);
                onUrlLoaded(current);
            }
        };
    }

    @Override
    protected void onFirstLoad() {
        // With no link yet, loading waits for the query result; showArticle then calls
        // loadArticleLink.
        if (StringUtils.isNotBlank(articleLink)) {
            loadUrl(articleLink, getRequestHeaders());
        }
        // The query runs even when a link was loaded, so the bottom bar and collect state come
        // from the returned metadata.
        loadFailed = false;
        queryArticle();
    }

    private void queryArticle() {
        ReaderController.queryArticle(articleId);
    }

    private void onUrlChanged(String url) {
        // Non-web URLs leave the bar as it was; a web URL shows the bar only if it parses to an
        // article id.
        if (StringUtils.isNotBlank(url) && (url.startsWith("https:") || url.startsWith("http:"))) {
            ArticleMeta meta = WebUtils.parseArticleMeta(url);
            if (StringUtils.isNotBlank(meta.getId())) {
                setBottomBarVisible(true);
            } else {
                setBottomBarVisible(false);
            }
        }
    }

    private void onUrlLoaded(String url) {
        // The local shadows the field and is copied into it only on a cache miss, just before
        // queryArticle uses the field.
        String articleId = null;
        if (url != null) {
            if (url.startsWith("https:") || url.startsWith("http:")) {
                ArticleMeta meta = WebUtils.parseArticleMeta(url);
                articleId = meta.getId();
                if (!TextUtils.isEmpty(meta.getId())) {
                    setBottomBarVisible(true);
                    // A cache hit shows the stored metadata at once; a miss queries the article,
                    // and the ArticleQuaryEvent handler updates the screen later.
                    meta = getCachedArticle(meta.getId());
                    if (meta != null) {
                        // query article cache
                        article = meta;
                        showArticle(article);
                    } else {
                        this.articleId = articleId;
                        queryArticle();
                    }
                } else {
                    setBottomBarVisible(false);
                }
            }
        }
    }

    private void showArticle(ArticleMeta article) {
        if (article != null) {
            cacheArticle(article);
            // The link is loaded here only when none has been loaded yet, so a query result does
            // not reload a page that is already showing.
            if (StringUtils.isBlank(articleLink)) {
                loadArticleLink(article);
            }
            setBottomBarVisible(true);
            updateCollectIcon();
        }
    }

    private void cacheArticle(ArticleMeta article) {
        if (articleCache != null) {
            if (article != null) {
                articleCache.put(article.getId(), article);
            }
        }
    }

    private void setArticleCollect(String key, ArticleCollect value) {
        if (articleCache != null) {
            // Expects the cache to already hold key, since the value returned by get is used
            // directly.
            articleCache.get(key).setArticle_collect(value);
        }
    }

    private ArticleMeta getCachedArticle(String id) {
        return articleCache != null ? articleCache.get(id) : null;
    }

    private void loadArticleLink(ArticleMeta article) {
        // When the metadata carries a link, it replaces articleLink and gets fresh tracking
        // parameters, so the query string matches the current login state. Otherwise the existing
        // articleLink is loaded again.
        if (StringUtils.isNotBlank(article.getLink())) {
            articleLink = article.getLink();
            appendQueryParams();
        }
        loadUrl(articleLink, getRequestHeaders());
    }

    private Map<String, String> getRequestHeaders() {
        if (requestHeaders == null) {
            requestHeaders = new HashMap<>();
            // App name and version are set once. The token below is rewritten on every call, so
            // after a login the next load sends the new token.
            requestHeaders.put("X-APP-NAME", "six");
            requestHeaders.put("X-APP-VERSION", AndroidUtils.getVersionName(getActivity()));
        }
        requestHeaders.put("X-APP-TOKEN", AccountManager.getInstance().getAccount().token);
        return requestHeaders;
    }

    private void appendQueryParams() {
        // Picks the separator from the current link. A link without "?" becomes link?params, and
        // one that already has a query becomes link&params.
        articleLink = articleLink + (articleLink.contains("?") ? "&" : "?");
        if (AccountManager.getInstance().isLogin()) {
            articleLink = articleLink + utmParamsLoggedIn + "&sso_id=" + AccountManager.getInstance().getAccount().ssoid;
        } else {
            articleLink = articleLink + utmParamsAnonymous;
        }
        // f_source from the intent is passed through unchanged after the tracking parameters.
        if (StringUtils.isNotBlank(fromSource)) {
            articleLink = articleLink + "&f_source=" + fromSource;
        }
    }

    private void loadUrl(String url, Map<String, String> extraHeaders) {
        // Nothing loads while WebUtils reports the WebView unavailable.
        if (!WebUtils.isWebViewUnavailable()) {
            // Only URLs WebUtils accepts as trusted get the account token as a query parameter and
            // the extra headers; any other URL loads bare.
            if (WebUtils.isTrustedUrl(url)) {
                Account account = AccountManager.getInstance().getAccount();
                HashMap<String, String> map = new HashMap<>();
                map.put("token", account.token);
                url = URLUtil.rebuildUrl(url, map);
                webView.loadUrl(url, extraHeaders);

            } else {
                webView.loadUrl(url);
            }
        }
    }

    private void setBottomBarVisible(boolean visible) {
        if (bottomBar != null) {
            bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void updateCollectIcon() {
        // isCollect decides between the filled and the outline icon; the collect and cancel
        // handlers also set the icon directly.
        if (article.isCollect()) {
            collectIcon.setImageResource(R.drawable.nav_icon_favok);
        } else {
            collectIcon.setImageResource(R.drawable.nav_icon_fav);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the growingio agent before handling it.
        VdsAgent.onClick(this, v);
        super.onClick(v);
        // Taps are ignored until a page has finished loading without error.
        if (clickEnabled) {
            switch (v.getId()) {
                case R.id.tv_share:
                    onShareClick();
                    break;
                case R.id.iv_collect:
                    onCollectClick();
                    break;
            }
        }
    }

    private void onCollectClick() {
        if (AccountManager.getInstance().isLogin()) {
            collectArticle();
        } else {
            // Request code 201 makes onActivityResult call collectArticle after a successful
            // login.
            startActivityForResult(new Intent(getActivity(), LoginActivity.class), 201);
            AnalyManager.getInstance().onEvent(getActivity(), "gologin", "收藏文章");
        }
    }

    private void collectArticle() {
        // Acts as a toggle: a collected article is uncollected and any other article is collected.
        // The outcome arrives as CollectEvent or CollecCancleEvent.
        if (article.isCollect()) {
            cancelCollect();
        } else {
            ReaderController.collectArticle(article.getId());
        }
    }

    private void cancelCollect() {
        // Cancelling needs the collect record's id, so with no record nothing is sent.
        if (article.getArticle_collect() != null) {
            ReaderController.collectCancle(article.getArticle_collect().getId());
        }
    }

    private void onShareClick() {
        if (AccountManager.getInstance().isLogin()) {
            showShareDialog();
        } else {
            new ShareWithoutLoginDialog(getActivity()).show();
        }
        // The analytics events fire whichever dialog was shown; "from" records the current page
        // URL.
        AnalyManager.getInstance().onEvent(getActivity(), "share01");
        HashMap<String, String> params = new HashMap<>();
        params.put("from", webView.getUrl());
        AnalyManager.getInstance().trackEvent(getActivity(), "app-share_click", params);
    }

    private void showShareDialog() {
        // While no metadata with an id has arrived, only a toast is shown.
        if (article == null || StringUtils.isBlank(article.getId())) {
            ToastUtils.showToastRes(getActivity(), R.string.loading_data_for_share);
        } else {
            new ShareDialog.Builder().articleId(article.getId()).notifyUrl(notifyUrl).pageUrl(webView.getUrl()).shareType(ShareProxy.ShareType.ARTICLE).build(getActivity()).show();
        }
    }

    /**
     * Set by the LoginSuccessEvent handler and consumed once by onPageFinished.
     */
    boolean needsHistoryClear = false;

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            // History is read before goBack, so index 2 (back) names the page goBack will show;
            // the array order is current, forward, back.
            String[] urls = getHistoryUrls(webView);
            if (urlChangeListener != null) {
                urlChangeListener.onPageHistoryChanged(urls[2], urls[1], urls[0]);
            }
            webView.goBack();
        } else {
            // With no web history left, back closes the hosting activity.
            getActivity().finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null)
            webView.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The WebView is detached from its parent before destroy, which WebView needs before
            // it is torn down.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            // Removes the page's JavaScript bridge before the view is destroyed.
            webView.removeJavascriptInterface("clientInterface");
            webView.removeAllViews();
            webView.clearHistory();
            webView.destroy();
        }
    }

    /**
     * Carries back, forward and current URLs in that parameter order; the only implementation
     * names them differently, and onBackPressed passes them in the declared order.
     */
    interface OnUrlChangeListener {
        void onPageHistoryChanged(String back, String forward, String current);
    }

    private static String[] getHistoryUrls(WebView webView) {
        String current = null;
        String forward = null;
        String back = null;

        // Works on a copy of the list, so the entries read here do not change while goBack runs.
        // For example, with three entries and index 1, forward is entry 2 and back is entry 0. At
        // index 0 back stays null, and on the last entry forward stays null.
        WebBackForwardList forwardList = webView.copyBackForwardList();
        int index = forwardList.getCurrentIndex();
        int forwardIndex = index + 1;
        int backIndex = index - 1;

        if (forwardIndex < forwardList.getSize()) {
            forward = forwardList.getItemAtIndex(forwardIndex).getOriginalUrl();
        }
        current = forwardList.getItemAtIndex(index).getOriginalUrl();
        if (backIndex >= 0) {
            back = forwardList.getItemAtIndex(backIndex).getOriginalUrl();
        }
        LogUtil.debug("ViewActivity", index + ":" + current);
        LogUtil.debug("ViewActivity", forwardIndex + ":" + forward);
        LogUtil.debug("ViewActivity", backIndex + ":" + back);
        return new String[]{current, forward, back};
    }

    //
    // Event handler
    //
    @Override
    public void onEventMainThread(LoginSuccessEvent event) {
        // Reloads the article so the new token header and the sso_id parameter reach the page,
        // then marks the history for clearing once that page finishes.
        loadArticleLink(article);
        needsHistoryClear = true;
        webView.clearHistory();
    }

    public void onEventMainThread(WebRedirectEvent event) {
        // A redirect event with a return URL closes the activity; events without one are ignored.
        if (event != null && event.return_url != null) {
            getActivity().finish();
        }
    }

    public void onEventMainThread(CallShareDialogEvent event) {
        showShareDialog();
    }


    public void onEventMainThread(CollectEvent event) {

        // Result events can arrive after the view is gone, so they are dropped then. Only state 1
        // (success) and 3 (failure) are handled.
        if (!isViewDestroyed())
            switch (event.state) {
                case 1:
                    ToastUtils.showToast(getActivity(), "收藏成功");
                    collectIcon.setImageResource(R.drawable.nav_icon_favok);
                    Article data = event.data;
                    // Updates both the current metadata and its cache entry, so going back to this
                    // article later shows it as collected.
                    article.setArticle_collect(data.getArticle_collect());
                    article.setArticle_collect_boolean(1);
                    setArticleCollect(article.getId(), data.getArticle_collect());
                    AnalyManager.getInstance().onEvent(getActivity(), "favor01-0");
                    HashMap<String, String> map = new HashMap<>();
                    map.put("id", "1");
                    AnalyManager.getInstance().trackEvent(getActivity(), "app-read-detail_original-favor", map);
                    break;
                case 3:
                    ToastUtils.showToast(getActivity(), "收藏失败");
                    break;
            }
    }

    public void onEventMainThread(CollecCancleEvent event) {
        if (!isViewDestroyed())
            switch (event.state) {
                case 1:
                    ToastUtils.showToast(getActivity(), "取消收藏");
                    collectIcon.setImageResource(R.drawable.nav_icon_fav);
                    // Clears the record in the current metadata and its cache entry, so a later
                    // cache hit shows the outline icon.
                    article.setArticle_collect(null);
                    article.setArticle_collect_boolean(0);
                    setArticleCollect(article.getId(), article.getArticle_collect());
                    AnalyManager.getInstance().onEvent(getActivity(), "favor01-1");
                    HashMap<String, String> map = new HashMap<>();
                    map.put("id", "2");
                    AnalyManager.getInstance().trackEvent(getActivity(), "app-read-detail_original-favor", map);
                    break;
                case 3:
                    ToastUtils.showToast(getActivity(), "取消收藏失败！");
                    break;
            }
    }

    public void onEventMainThread(ArticleQuaryEvent event) {
        if (!isViewDestroyed()) {
            switch (event.state) {
                case 1:
                    article = event.data;
                    // The queried metadata replaces the placeholder and is cached. showArticle
                    // loads its link only if none was given.
                    showArticle(article);
                    break;
                case 3:
                    // 没有文章链接时显示错误页
                    if (StringUtils.isBlank(articleLink)) {
                        showErrorView();
                    }
                    break;
            }
        }
    }

    public void onEventMainThread(OpenCustomHomeEvent event) {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        // The position is sent as a string, "2".
        intent.putExtra("position", String.valueOf(2));
        startActivity(intent);
    }

    /**
     * Upload target from the page, kept until the photo chooser returns in onActivityResult.
     */
    private String uploadUrl=null;
    public void onEventMainThread(UploadFileHandler.UploadFileEvent event) {
        // Only upload type 1 is handled: it stores the target and opens the photo chooser.
        switch (event.uploadType) {
            case 1:
                uploadUrl=event.url;
                PhotoUtils.choosePhoto(getActivity(), false);
                break;
        }

    }

    public void onEventMainThread(ShareHandler.JSShareEvent e) {
        // A null or "fail" type from the page is answered with the onShareFail callback. Otherwise
        // the link gets anonymous and channel_id parameters, plus sso_id for signed-in users.
        if (e.type != null && !e.type.equals("fail")) {
            ShareHandler.JSShareInfo shareInfo = e.info;
            String clickUrl = shareInfo.link;
            clickUrl = URLUtil.addQueryParam(clickUrl, "anonymous", AccountManager.getInstance().isLogin() ? "0" : "1");
            clickUrl = URLUtil.addQueryParam(clickUrl, "channel_id", "1");
            if (AccountManager.getInstance().isLogin()) {
                clickUrl = URLUtil.addQueryParam(clickUrl, "sso_id", AccountManager.getInstance().getAccount().ssoid);
            }

            share(e.type, webView.getOriginalUrl(), shareInfo.imgUrl, clickUrl, shareInfo.desc, shareInfo.title, shareInfo.sharePlatforms, shareInfo.shareType, shareInfo.notifyUrl);
        } else {
            jsHandler.callJs("onShareFail", (Object) null);
        }
    }

    public void onEventMainThread(LoginHandler.JSGoLoginEvent e) {
        if (!AccountManager.getInstance().isLogin()) {
            LoginActivity.setRedirectUrl(webView.getUrl());
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * The share outcome is reported to the page through jsHandler callbacks. A "quick" type with
     * platforms shares directly, and a blank or "option" type or missing platforms opens the
     * dialog.
     */
    public void share(String type, String pageUrl, String imgUrl, String clickUrl, String desc, String title, String sharePlatforms, String shareType, String notifyUrl) {
        SharePlatForm[] platForms = null;
        // The platform list is pipe-separated, so "a|b" yields two entries, each looked up with
        // fromShareKey. An empty list or the text "undefined" leaves platForms null, which selects
        // the dialog below.
        if (!TextUtils.isEmpty(sharePlatforms) && !"undefined".equals(sharePlatforms)) {
            String[] platFormsKeys = sharePlatforms.split("\\|");
            platForms = new SharePlatForm[platFormsKeys.length];
            SharePlatForm platForm ;
            for (int i = 0; i < platFormsKeys.length; i++) {
                platForm = SharePlatForm.fromShareKey(platFormsKeys[i]);
                platForms[i] = platForm;
            }
        }
        ShareProxy.ShareType shareTypeEnum = ShareProxy.ShareType.COMMON;
        // Image sharing needs both a non-empty image URL and shareType "image"; any other
        // combination shares as COMMON.
        if (!TextUtils.isEmpty(imgUrl) && shareType != null && shareType.equals("image")) {
            shareTypeEnum = ShareProxy.ShareType.IMAGE;
        }
        String imgurl = imgUrl;

        ShareDialog.SharedListener listener = new ShareDialog.SharedListener() {
            @Override
            public void onShareSuccess() {
                jsHandler.callJs("onShareSuccess", (Object) null);
            }

            @Override
            public void onShareCancel() {
                jsHandler.callJs("onShareCancel", (Object) null);
            }

            @Override
            public void onShareFail() {
                jsHandler.callJs("onShareFail", (Object) null);
            }

            @Override
            public void onShareDismiss() {

            }
        };
        // Types other than "quick" that still reach this branch share nothing and open no dialog.
        if (!TextUtils.isEmpty(type) && !"option".equals(type) && platForms != null) {
            if (StringUtils.isNotBlank(type) && "quick".equals(type)) {
                ShareProxy shareHelper = new ShareProxy(getActivity());

                // The ref gets "&share=express_share" appended; with no page URL it reads
                // "ShareDialog&share=express_share".
                String ref = StringUtils.isBlank(pageUrl) ? "ShareDialog" : pageUrl;
                ref = ref + "&share=express_share";
                shareHelper.setShareContent(imgurl, clickUrl, desc, title, null, ref, notifyUrl, null, shareTypeEnum);
                if (platForms != null && platForms.length > 0)
                    shareHelper.setPlatform(platForms[0]);
                shareHelper.setSharedListener(listener);
                shareHelper.share();
            }
        } else {
            ShareDialog.Builder builder = new ShareDialog.Builder().clickUrl(clickUrl).imgUrl(imgurl).pageUrl(pageUrl).desc(desc).title(title).shareType(shareTypeEnum);
            ShareDialog dialog = builder.platforms(platForms).notifyUrl(notifyUrl).build(getActivity());
            dialog.setSharedListener(listener);
            dialog.show();
        }
    }
    //相册选择图片
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        // Only successful results are handled. Codes 200 and 201 resume a share or collect that
        // waited for login, and any other code is treated as a photo chooser result.
        if (resultCode == activity.RESULT_OK) {
            switch (requestCode) {
                case 200:
                    showShareDialog();
                    break;
                case 201:
                    collectArticle();
                    break;
                default:
                    String filePath=PhotoUtils.getPhotoPath(getActivity(),data,requestCode ,resultCode);
                    // A result with no photo path ends here without uploading.
                    if (filePath==null) break;
                    UploadPhotosUtil.upload(getActivity(), filePath, uploadUrl, new UploadPhotosUtil.uploadListener() {
                        @Override
                        public void onUploadSuccess(String url) {
                                // The uploaded URL is inserted into a javascript: URL, which calls
                                // the page's uploadImgResult function.
                                webView.loadUrl("javascript:uploadImgResult("+url+")");
                        }

                        @Override
                        public void onUploadFail() {

                        }
                    });
            }

        }
    }
}
