/*
 * Shows an article in a WebView inside an Android fragment and keeps a bottom bar for sharing and
 * collecting in step with the page shown. The launching intent gives an article id and an optional
 * link. loadData loads that link with login or anonymous query parameters and queries the
 * article's metadata through ReaderController. Query and collect results come back as EventBus
 * events, handled in the onEventMainThread methods. Web links in the page that parse to an article
 * id switch the fragment to that article, router, web and tel links leave the page, and metadata
 * is cached by id so going back can restore an article's collect state without a new query.
 */
package com.alveza.sixapp.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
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
import com.tencent.bugly.crashreport.CrashReport;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.LogUtil;
import com.alveza.base.util.Scheme;
import com.alveza.base.util.SharePlatForm;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.base.util.URLUtil;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.interfaces.SharedListener;
import com.alveza.sixapp.ShareProxy;
import com.alveza.sixapp.WebView.JS.JShandler.LoginHandler;
import com.alveza.sixapp.WebView.JS.JShandler.ShareHandler;
import com.alveza.sixapp.WebView.JS.JShandler.UploadFileHandler;
import com.alveza.sixapp.WebView.JS.XRKWebViewJSHandler;
import com.alveza.sixapp.WebView.WebUtil.CommonWebViewClient;
import com.alveza.sixapp.WebView.WebUtil.WebTracker;
import com.alveza.sixapp.WebView.WebUtil.WebUtils;
import com.alveza.sixapp.analy.AnalyManager;
import com.alveza.sixapp.controller.ReaderController;
import com.alveza.sixapp.controller.event.ArticleQuaryEvent;
import com.alveza.sixapp.controller.event.CallShareDialogEvent;
import com.alveza.sixapp.controller.event.CollecCancleEvent;
import com.alveza.sixapp.controller.event.CollectEvent;
import com.alveza.sixapp.controller.event.LocalEvent.ReaderShareEvent;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.controller.event.OpenCustomHomeEvent;
import com.alveza.sixapp.entity.Account;
import com.alveza.sixapp.entity.ArticleCollect;
import com.alveza.sixapp.entity.ArticleMeta;
import com.alveza.sixapp.entity.WebRedirectEvent;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.router.RouterHelper;
import com.alveza.sixapp.ui.activity.LoginActivity;
import com.alveza.sixapp.ui.dialog.ShareDialog;
import com.alveza.sixapp.ui.dialog.ShareWithoutLoginDialog;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.MyWebView;
import com.alveza.sixapp.util.PhotoUtils;
import com.alveza.sixapp.util.ToastUtil;
import com.alveza.sixapp.util.UploadPhotosUtil;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds one current article (article, articleId, articleLink), which is replaced whenever the
 * WebView moves to another article URL; the cache, tracker and flags below are shared between the
 * WebView callbacks and the event handlers.
 */
public class ReaderDetailFragment extends NetControlFragment {
    /**
     * Query suffix for logged-in readers; appendLoginParams concatenates the account's ssoid
     * directly after this text.
     */
    private static final String DEFAULT_PARAMS = "channel_id=1&anonymous=" + 0 + "";
    /**
     * Being static final, this is built once when the class is initialised, so the uuid is the one
     * the account had then, not at the time appendLoginParams runs.
     */
    private static final String ANONYMOUS_PARAMS = "channel_id=1&anonymous=" + 1 + "&anonymous_id=" + AccountManager.getInstance().getAccount().uuid;
    private MyWebView webView;
    private RelativeLayout bottomBar;
    private ImageView collectIcon;
    private String articleId;
    private String articleLink;
    /**
     * URL of the most recent page start, passed to WebTracker as the previous page on a switch and
     * used to end or restart tracking on pause and resume.
     */
    private String lastPageUrl;
    private ArticleMeta article;
    /**
     * Keyed by article id; showArticle adds entries and the collect events update the collect
     * record of the cached entry.
     */
    private Map<String, ArticleMeta> articleCache = new HashMap<>();

    //f_source 来源
    private String fromSource;
    // 页面加载完成后清除历史记录
    private boolean clearHistoryPending = false;
    /**
     * Receives page start, switch and end calls from onPageStarted, onPause and onResume.
     */
    private WebTracker webTracker;
    // 用于检查WebView的URL是否发生了变化
    private OnUrlChangeListener urlChangeListener;
    /**
     * Used to call the page's JavaScript share callbacks (onShareSuccess, onShareCancel,
     * onShareFail).
     */
    private XRKWebViewJSHandler jsHandler;
    /**
     * Created lazily once by buildHeaders; only the token entry is rewritten on later calls.
     */
    private Map<String, String> headers;
    /**
     * Set by onReceivedError and cleared by loadData; while set, onPageFinished does not replace
     * the error view with content.
     */
    private boolean loadError = false;
    /**
     * True only after a page finished without error; onClick ignores share and collect taps until
     * then.
     */
    private boolean pageLoaded = false;
    /**
     * Upload target given by the page's upload request, kept until the picked photo comes back in
     * onActivityResult.
     */
    String uploadUrl = null;
    //分享时使用的notifyUrl
    private String notifyUrl;

    /**
     * Returns the original URLs of the current, forward and back history entries in that order,
     * with null where an entry does not exist. Example: a list of size 3 with current index 2
     * gives indexes {2, 3, 1}; index 3 is out of range, so urls is {item 2, null, item 1}.
     */
    private static String[] getBackForwardUrls(WebView webView) {
        // 获得当前访问的历史记录。
        // Returns the WebBackForwardList for this WebView. This contains the back/forward list for use in querying each item in the history stack. This is a copy of the private WebView's back/forward list so it reflects the history of the WebView at the time the call was made.
        WebBackForwardList backForwardList = webView.copyBackForwardList();
        // Positions are fixed: 0 is current, 1 is forward, 2 is back; onBackPressed reads the
        // result by these positions.
        int[] indexes = new int[3];
        // 然后获得当下的访问页面的索引值。
        indexes[0] = backForwardList.getCurrentIndex();
        //然后得到前进一个页面的索引值。
        indexes[1] = indexes[0] + 1;
        //然后得到后退一个页面的索引值。
        indexes[2] = indexes[0] - 1;
        String[] urls = new String[indexes.length];

        for (int i = 0; i < urls.length; i++) {
            // Indexes outside 0 to size-1 yield null, which covers the first entry (no back) and
            // the last (no forward).
            if (indexes[i] >= backForwardList.getSize() || indexes[i] < 0) {
                urls[i] = null;
            } else {
                urls[i] = backForwardList.getItemAtIndex(indexes[i]).getOriginalUrl();
            }
        }
        LogUtil.d("ViewActivity", indexes[0] + ":" + urls[0]);
        LogUtil.d("ViewActivity", indexes[1] + ":" + urls[1]);
        LogUtil.d("ViewActivity", indexes[2] + ":" + urls[2]);
        return urls;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_article_detail;
    }

    @Override
    protected void initView() {
        // Starts with an empty ArticleMeta so updateCollectIcon, collect and showShareDialog have
        // an object to read before the query result arrives.
        article = new ArticleMeta();
        webTracker = new WebTracker();
        initViews();
        setListeners();
        CrashReport.setJavascriptMonitor(webView, false);
        super.initView();
    }


    private void initViews() {
        webView = (MyWebView) getContentView().findViewById(R.id.webView);
        bottomBar = (RelativeLayout) getContentView().findViewById(R.id.ll_buttomBar);
        collectIcon = (ImageView) getContentView().findViewById(R.id.iv_collect);
        // All article parameters come from the hosting activity's intent.
        Intent data = getActivity().getIntent();
        String uuid = data.getStringExtra("");
        articleId = data.getStringExtra("articleId");
        notifyUrl = data.getStringExtra("app_notify_url");
        // A non-empty uuid extra overrides the articleId extra.
        if (StringUtils.isNotEmpty(uuid)) {
            articleId = uuid;
        }
        fromSource = data.getStringExtra("f_source");
        // articleLink is set and given login parameters only when the intent carries it; otherwise
        // the link comes later from the queried article in loadArticleLink.
        if (data.hasExtra("articleLink")) {
            articleLink = data.getStringExtra("articleLink");
            appendLoginParams();
        }
        initWebView();
    }

    protected void setListeners() {
        getContentView().findViewById(R.id.tv_share).setOnClickListener(this);
        collectIcon.setOnClickListener(this);
    }

    @SuppressWarnings("deprecation")
    private void initWebView() {
        // Each title received re-evaluates the bottom bar from the page's original URL.
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                updateBottomBarForUrl(view.getOriginalUrl());
            }
        };
        WebViewClient webViewClient = new WebViewClient() {
            // The two digests that checkCertificate compares a certificate's SHA-256 digest
            // against.
            byte validDigestA[] = new byte[0];
            byte validDigestB[] = new byte[0];

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (StringUtils.isEmpty(url) || getActivity() == null || getActivity().isFinishing()) {
                    return true;
                }
                // Router URLs open their target screen instead of loading in this page.
                if (RouterHelper.isRouterUrl(url)) {
                    Router.build(webView.getContext(), url).navigate();
                    return true;
                } else if (url.startsWith(Scheme.TEL)) {
                    // Phone links open the dialer with the number filled in.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } //增加文章逻辑 , 判断url 是否为ArticleUri
                else if (url.startsWith("http:") || url.startsWith("https:")) {
                    // A web URL that parses to an article id becomes the current article and the
                    // fragment reloads; articleLink is set to the raw url here, without
                    // appendLoginParams. Web URLs without an id also leave through the Router.
                    ArticleMeta article = WebUtils.parseArticleMeta(url);
                    if (StringUtils.isNotEmpty(article.getId())) {
                        articleId = article.getId();
                        articleLink = url;
                        reload();
                        return true;
                    } else {
                        Router.build(webView.getContext(), url).navigate();
                        return true;
                    }
                } else {
                    // Only URLs that are not router, tel or http(s) links are left for the WebView
                    // to load.
                    return false;
                }
            }

            @Override
            public void onReceivedError(WebView webView, int code, String description, String failingUrl) {
                super.onReceivedError(webView, code, description, failingUrl);
                showError();
                loadError = true;
                pageLoaded = false;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                if (!loadError) {
                    showContent();
                    pageLoaded = true;
                }
                if (clearHistoryPending) {
                    webView.clearHistory();
                    clearHistoryPending = false;
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // We will accept the certificate given to us if its SHA-256 digest matches A or B
                // Let the error handler proceed if we get a known error code
                if (error.getPrimaryError() == SslError.SSL_DATE_INVALID ||
                        error.getPrimaryError() == SslError.SSL_EXPIRED ||
                        error.getPrimaryError() == SslError.SSL_INVALID ||
                        error.getPrimaryError() == SslError.SSL_UNTRUSTED) {
                    if (checkCertificate(error.getCertificate())) {
                        handler.proceed();
                        return;
                    }
                }
                // If we get here, we shouldn't proceed
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (StringUtils.isEmpty(lastPageUrl)) {
                    webTracker.onPageStart(getActivity(), url);
                } else {
                    webTracker.onPageSwitch(getActivity(), lastPageUrl, url);
                }
                lastPageUrl = url;
            }

            /**
             * 比较证书编码的 SHA-256 摘要
             */
            private boolean checkCertificate(SslCertificate cert) {
                byte bytes[] = SslCertificate.saveState(cert).getByteArray("x509-certificate");

                if (bytes == null) {
                    return false;
                }

                try {
                    CertificateFactory factory = CertificateFactory
                            .getInstance("");
                    ByteArrayInputStream bIn = new ByteArrayInputStream(bytes);
                    X509Certificate x509Cert = (X509Certificate) factory
                            .generateCertificate(bIn);

                    MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
                    byte digest[] = sha256.digest(x509Cert.getEncoded());
                    return Arrays.equals(digest, validDigestA) || Arrays.equals(digest, validDigestB);
                } catch (Exception e) {
                    // Couldn't parse or digest the certificate
                }

                return false;
            }
        };
        // The shared WebView setup runs before the JS handler and clients are attached, so these
        // clients take effect after it.
        CommonWebViewClient.configureWebView(getActivity(), webView);
        jsHandler = new XRKWebViewJSHandler(webView);
        // The chrome client goes through VdsAgent when the view is a WebView and is set directly
        // otherwise.
        if (!(webView instanceof WebView)) {
            webView.setWebChromeClient(webChromeClient);
        } else {
            VdsAgent.setWebChromeClient((WebView) webView, webChromeClient);

        }
        webView.setWebViewClient(webViewClient);
        // Called only from onBackPressed, before goBack, so the bar and article follow the page
        // being returned to.
        urlChangeListener = new OnUrlChangeListener() {
            @Override
            public void onUrlChanged(String currentUrl, String forwardUrl, String backUrl) {
                LogUtil.d("urlMsg", "current=" + currentUrl);
                LogUtil.d("urlMsg", "forward=" + forwardUrl);
                LogUtil.d("urlMsg", "back=" + backUrl);
                onUrlLoaded(currentUrl);
            }
        };
    }

    @Override
    protected void loadData() {
        if (StringUtils.isNotEmpty(articleLink)) {
            loadUrl(articleLink, buildHeaders());
        }
        loadError = false; //在重新加载时清除之前的错误标志
        queryArticle();
    }

    private void queryArticle() {
        // The result arrives asynchronously as an ArticleQuaryEvent.
        ReaderController.queryArticle(articleId);
    }

    /**
     * 更新bottomBar的状态
     *
     * @param url
     */
    private void updateBottomBarForUrl(String url) {
        if (StringUtils.isNotEmpty(url)) {
            if (url.startsWith("https:") || url.startsWith("http:")) {
                ArticleMeta article = WebUtils.parseArticleMeta(url);
                if (StringUtils.isNotEmpty(article.getId())) {
                    setBottomBarVisible(true);
                } else {
                    setBottomBarVisible(false);
                }
            }
        }
    }

    /**
     * For an article URL, a cached article is shown at once; otherwise its id becomes articleId
     * and a new query is made, whose event updates the screen. A web URL without an id hides the
     * bar, and null or non-web URLs change nothing.
     */
    private void onUrlLoaded(String url) {
        if (url != null && (url.startsWith("https:") || url.startsWith("http:"))) {
            ArticleMeta article = WebUtils.parseArticleMeta(url);
            if (!TextUtils.isEmpty(article.getId())) {
                setBottomBarVisible(true);
                ArticleMeta cached = getCachedArticle(article.getId());
                if (cached != null) {
                    this.article = cached;
                    showArticle(cached);
                } else {
                    articleId = article.getId();
                    queryArticle();
                }
            } else {
                setBottomBarVisible(false);
            }
        }
    }

    /**
     * Loads the article's link only when no link is known yet, so an article opened by link is not
     * reloaded. updateCollectIcon reads the field article, so callers assign it before calling
     * this.
     */
    private void showArticle(ArticleMeta article) {
        if (article != null) {
            cacheArticle(article);
            if (StringUtils.isEmpty(articleLink)) {
                loadArticleLink(article);
            }
            setBottomBarVisible(true);
            updateCollectIcon();
        }
    }

    private void cacheArticle(ArticleMeta article) {
        if (articleCache != null && article != null) {
            articleCache.put(article.getId(), article);
        }
    }

    /**
     * The id must already be in the cache, as showArticle puts it there.
     */
    private void setCachedCollect(String articleId, ArticleCollect articleCollect) {
        if (articleCache != null) {
            articleCache.get(articleId).setArticle_collect(articleCollect);
        }
    }

    private ArticleMeta getCachedArticle(String articleId) {
        return articleCache != null ? articleCache.get(articleId) : null;
    }

    /**
     * Replaces articleLink only when the article has a link, appending login parameters for the
     * current login state; otherwise the existing articleLink is loaded again.
     */
    private void loadArticleLink(ArticleMeta article) {
        if (StringUtils.isNotEmpty(article.getLink())) {
            articleLink = article.getLink();
            appendLoginParams();
        }
        loadUrl(articleLink, buildHeaders());
    }

    /**
     * The app name and version headers are set once; the token is rewritten on each call, so a
     * login between calls changes it. The same map instance is returned every time.
     */
    private Map<String, String> buildHeaders() {
        if (headers == null) {
            headers = new HashMap<String, String>();
            headers.put("X-APP-NAME", "");
            headers.put("X-APP-VERSION", AndroidUtils.getAppVersionName(getActivity()));
        }
        Account account = AccountManager.getInstance().getAccount();
        headers.put("X-APP-TOKEN", account.token);
        return headers;
    }

    /**
     * 追加登录参数
     */
    private void appendLoginParams() {
        Account account = AccountManager.getInstance().getAccount();
        String split = "?";
        if (articleLink.contains("?")) {
            split = "&";
        }
        articleLink += split;
        if (AccountManager.getInstance().isLogin()) {
            articleLink += DEFAULT_PARAMS + "" + account.ssoid;
        } else {
            articleLink += ANONYMOUS_PARAMS;
        }
        if (StringUtils.isNotEmpty(fromSource)) {
            articleLink += "&f_source=" + fromSource;
        }
    }

    @SuppressWarnings("deprecation")
    private void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // Nothing loads while WebUtils.shouldBlockLoading() is true. URLs that need a token get it
        // as a query parameter and are loaded with the extra headers; other URLs load without
        // them.
        if (!WebUtils.shouldBlockLoading()) {
            if (WebUtils.needsToken(url)) {
                Account account = AccountManager.getInstance().getAccount();
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", account.token);
                if (isWebViewAvailable()) {
                    webView.loadUrl(URLUtil.appendParam(url, params), additionalHttpHeaders);
                }
            } else {
                if (isWebViewAvailable()) {
                    webView.loadUrl(url);
                }
            }
        }
    }

    /**
     * Does nothing before initViews has found the bar.
     */
    private void setBottomBarVisible(boolean visible) {
        if (bottomBar != null) {
            bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Reflects the collect state of the field article, not of the cached copy.
     */
    private void updateCollectIcon() {
        if (article.isCollect()) {
            collectIcon.setImageResource(R.drawable.nav_icon_favok);
        } else {
            collectIcon.setImageResource(R.drawable.nav_icon_fav);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        if (!pageLoaded)
            return;
        switch (v.getId()) {
            case R.id.tv_share:
                onShareClick();
                break;
            case R.id.iv_collect:
                onCollectClick();
                break;
            default:
                break;
        }
    }

    /**
     * Request code 201 makes onActivityResult repeat collect once login returns RESULT_OK.
     */
    private void onCollectClick() {
        if (AccountManager.getInstance().isLogin()) {
            collect();
        } else {
            startActivityForResult(new Intent(getActivity(), LoginActivity.class), 201);
            AnalyManager.getInstance().trackEventWithLabel(getActivity(), "gologin", "");
        }
    }

    /**
     * Toggles the collect state; the outcome arrives as a CollectEvent or a CollecCancleEvent.
     */
    private void collect() {
        if (article.isCollect()) {
            cancelCollect();
        } else {
            ReaderController.collectArticle(article.getId());
        }
    }

    /**
     * Cancelling needs the collect record's id; without a record nothing is sent.
     */
    private void cancelCollect() {
        if (article.getArticle_collect() != null) {
            ReaderController.collectCancle(article.getArticle_collect().getId());
        }
    }

    /**
     * The share events are tracked whether or not the dialog is shown to a logged-in reader.
     */
    private void onShareClick() {
        if (AccountManager.getInstance().isLogin()) {
            showShareDialog();
        } else {
            new ShareWithoutLoginDialog(getActivity()).show();
        }
        if (isWebViewAvailable()) {
            AnalyManager.getInstance().trackEvent(getActivity(), "share01");

            HashMap<String, String> map = new HashMap<>();
            map.put("from", webView.getUrl());
            map.put("source", getActivity().getIntent().getStringExtra("f_source"));
            AnalyManager.getInstance().trackEventWithParams(getActivity(), "app-share_click", map);
        }
    }

    /**
     * Sharing needs the queried article id; until it arrives a toast tells the reader the data is
     * still loading.
     */
    private void showShareDialog() {
        if (article == null || StringUtils.isEmpty(article.getId())) {
            ToastUtils.toastMessage(getActivity(), R.string.loading_data_for_share);
            return;
        }
        if (isWebViewAvailable()) {
            ShareDialog shareDialog = new ShareDialog.Builder().setArticleId(article.getId()).setNotifyUrl(notifyUrl).setRequestUrl(webView.getUrl()).setShareType(ShareProxy.ShareType.ARTICLE).build(getActivity());
            shareDialog.setSharedListener(new SharedListener() {
                @Override
                public void onSuccess() {
                    // Posts the fragment's articleId field as it is when the share succeeds.
                    EventBus.getDefault().post(new ReaderShareEvent(articleId, ReaderShareEvent.State.SUCCESS));
                }

                @Override
                public void onCancel() {
                    //分享取消
                }

                @Override
                public void onFail() {
                    //分享失败
                }

                @Override
                public void onFinish() {
                }
            });
            shareDialog.show();
        }
    }


    /**
     * With history, the back entry is passed as the current URL before goBack runs, so onUrlLoaded
     * updates the bar and article for the page being returned to. With no history the activity
     * finishes.
     */
    public void onBackPressed() {
        if (isWebViewAvailable() && webView.canGoBack()) {
            String[] urls = getBackForwardUrls(webView);
            if (urlChangeListener != null) {
                urlChangeListener.onUrlChanged(urls[2], urls[1], urls[0]);
            }
            webView.goBack();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isWebViewAvailable()) {
            webView.onPause();
        }
        if (StringUtils.isNotEmpty(lastPageUrl)) {
            webTracker.onPageEnd(getActivity(), lastPageUrl);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isWebViewAvailable()) {
            webView.onResume();
        }
        if (StringUtils.isNotEmpty(lastPageUrl)) {
            webTracker.onPageStart(getActivity(), lastPageUrl);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isWebViewAvailable()) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeJavascriptInterface("clientInterface");
            webView.removeAllViews();
            webView.clearHistory();
            webView.destroy();
        }
    }

    @Override
    public void onEventMainThread(LoginSuccessEvent event) {
        if (isWebViewAvailable()) {
            //登录状态改变后需要重新加载页面链接
            loadArticleLink(article);
            clearHistoryPending = true;
            webView.clearHistory();
        }
    }

    /**
     * webview需要返回上一层
     */
    public void onEventMainThread(WebRedirectEvent event) {
        // A null event or return URL is ignored; otherwise the hosting activity finishes.
        if (event == null || event.return_url == null) return;
        getActivity().finish();
    }

    public void onEventMainThread(CallShareDialogEvent event) {
        showShareDialog();
    }

    /**
     * State 1 stores the new collect record and updates the icon and analytics; state 3 only shows
     * a toast; other states are ignored, as is any event after the view is destroyed.
     */
    public void onEventMainThread(CollectEvent event) {
        if (isViewDestroyed())
            return;

        HashMap<String, String> map;
        switch (event.state) {
            case 1:
                ToastUtil.showToast(getActivity(), "", 1);
                collectIcon.setImageResource(R.drawable.nav_icon_favok);
                //获取收藏信息
                ArticleCollect articleCollect = event.data.getArticle_collect();
                article.setArticle_collect(articleCollect);
                article.setArticle_collect_boolean(1);
                setCachedCollect(article.getId(), articleCollect);

                // 收藏统计
                AnalyManager.getInstance().trackEvent(getActivity(), "favor01-0");
                map = new HashMap<>();
                map.put("", "1");
                AnalyManager.getInstance().trackEventWithParams(getActivity(), "app-read-detail_original-favor", map);
                break;
            case 3:
                ToastUtil.showToast(getActivity(), "", 0);
                break;
        }

    }

    /**
     * State 1 clears the collect record on the current article and its cached copy and resets the
     * icon; state 3 only shows a toast.
     */
    public void onEventMainThread(CollecCancleEvent event) {
        if (isViewDestroyed())
            return;

        HashMap<String, String> map;
        switch (event.state) {
            case 1:
                ToastUtil.showToast(getActivity(), "", 1);
                collectIcon.setImageResource(R.drawable.nav_icon_fav);
                article.setArticle_collect(null);
                article.setArticle_collect_boolean(0);

                setCachedCollect(article.getId(), article.getArticle_collect());

                AnalyManager.getInstance().trackEvent(getActivity(), "favor01-1");
                map = new HashMap<>();
                map.put("", "2");
                AnalyManager.getInstance().trackEventWithParams(getActivity(), "app-read-detail_original-favor", map);
                break;
            case 3:
                ToastUtil.showToast(getActivity(), "", 0);
                break;
        }

    }

    /**
     * 获取文章信息回调
     *
     * @param event
     */
    public void onEventMainThread(ArticleQuaryEvent event) {
        if (isViewDestroyed())
            return;

        switch (event.state) {
            case 1:
                article = event.data;
                showArticle(article);
                break;
            case 3:// 失败
                if (StringUtils.isEmpty(articleLink)) {
                    showError();
                }
                break;
        }
    }

    /**
     * 自定义主页
     */
    public void onEventMainThread(OpenCustomHomeEvent event) {
        // Opens the custom home screen through the Router.
        Router.build(getActivity(), RouterConstants.getRouterUrl("crm/index")).navigate();
    }

    //上传文件请求
    public void onEventMainThread(UploadFileHandler.UploadFileEvent event) {
        switch (event.uploadType) {
            case 1:
                uploadUrl = event.url;
                PhotoUtils.choosePhoto(getActivity(), false);
                break;
        }
    }

    /**
     * A missing or "fail" type, or a destroyed WebView, reports onShareFail to the page at once.
     * Otherwise the page's link gets anonymous and channel_id parameters, plus the ssoid for a
     * logged-in reader, before sharing.
     */
    public void onEventMainThread(ShareHandler.JSShareEvent jsShareEvent) {
        if (jsShareEvent.type == null || jsShareEvent.type.equals("fail") || !isWebViewAvailable()) {
            jsHandler.callJs("onShareFail", (Object) null);
            return;
        }
        ShareHandler.JSShareInfo shareInfo = jsShareEvent.info;
        String url = URLUtil.appendParam(shareInfo.link, "anonymous", AccountManager.getInstance().isLogin() ? "0" : "1");
        url = URLUtil.appendParam(url, "channel_id", "1");
        if (AccountManager.getInstance().isLogin()) {
            url = URLUtil.appendParam(url, "", AccountManager.getInstance().getAccount().ssoid);
        }
        share(jsShareEvent.type, webView.getOriginalUrl(), shareInfo.imgUrl, url, shareInfo.desc, shareInfo.title, shareInfo.sharePlatforms, shareInfo.shareType, shareInfo.notifyUrl);
    }

    /**
     * Ignored when already logged in; otherwise the current page URL is handed to LoginActivity as
     * its redirect target.
     */
    public void onEventMainThread(LoginHandler.JSGoLoginEvent event) {
        if (AccountManager.getInstance().isLogin() || !isWebViewAvailable())
            return;
        LoginActivity.setRedirectUrl(webView.getUrl());
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);

    }

    /**
     * sharePlatforms is split on '|', so "a|b" gives two platforms; empty or "undefined" gives
     * none. Empty, "option" or no platforms shows the share dialog, "quick" shares straight to the
     * first platform, and any other mode does nothing. The type is IMAGE only when imgUrl is
     * non-empty and shareType is "image".
     */
    public void share(String jsonStr, String requestUrl, final String imgUrl, final String link, final String desc, final String title,
                      String sharePlatforms, final String shareType, final String notifyUrl) {
        SharePlatForm[] stringPlatforms = null;
        if (!TextUtils.isEmpty(sharePlatforms) && !"undefined".equals(sharePlatforms)) {
            String[] platform = sharePlatforms.split("\\|");
            stringPlatforms = new SharePlatForm[platform.length];
            for (int i = 0; i < platform.length; i++) {
                stringPlatforms[i] = SharePlatForm.convertToEmun(platform[i]);
            }
        }
        //判断分享类型
        ShareProxy.ShareType type = ShareProxy.ShareType.COMMON;
        if (!TextUtils.isEmpty(imgUrl) && shareType != null && shareType.equals("image")) {
            type = ShareProxy.ShareType.IMAGE;
        }
        //分享结果回调
        SharedListener mCallback = new SharedListener() {
            @Override
            public void onSuccess() {
                EventBus.getDefault().post(new ReaderShareEvent(articleId, ReaderShareEvent.State.SUCCESS));
                jsHandler.callJs("onShareSuccess", (Object) null);
            }

            @Override
            public void onCancel() {
                //分享取消
                jsHandler.callJs("onShareCancel", (Object) null);
            }

            @Override
            public void onFail() {
                //分享失败
                jsHandler.callJs("onShareFail", (Object) null);
            }

            @Override
            public void onFinish() {
            }
        };
        //显示分享弹窗option.如果分享到指定平台则直接分享.
        if (TextUtils.isEmpty(jsonStr) || "option".equals(jsonStr) || stringPlatforms == null) {
            ShareDialog shareDialog = new ShareDialog.Builder().setLink(link).setImageUrl(imgUrl).setRequestUrl(requestUrl).setDesc(desc).setTitle(title).setShareType(type).setPlatforms(stringPlatforms).setNotifyUrl(notifyUrl).build(getActivity());
            shareDialog.setSharedListener(mCallback);
            shareDialog.show();
        } else if (StringUtils.isNotEmpty(jsonStr) && "quick".equals(jsonStr)) {
            ShareProxy shareProxy = new ShareProxy(getActivity());
            // The request URL, or "ShareDialog" when empty, gets "&share=express_share" appended.
            shareProxy.setShareContent(null, imgUrl, link, desc, title, null, (StringUtils.isEmpty(requestUrl) ? "ShareDialog" : requestUrl) + "&share=express_share", notifyUrl, null, type);
            if (stringPlatforms != null && stringPlatforms.length > 0) {
                shareProxy.setPlatform(stringPlatforms[0]);
            }
            shareProxy.setSharedListener(mCallback);
            shareProxy.share();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 201:
                collect();
                break;
            case 200:
                showShareDialog();
                break;
            default:
                String picturePath = PhotoUtils.getPhotoPath(getActivity(), data, requestCode, resultCode);
                if (picturePath == null) return;
                UploadPhotosUtil.upload(getActivity(), picturePath, uploadUrl, new UploadPhotosUtil.uploadListener() {

                    @Override
                    public void onFailure() {
                    }

                    @Override
                    public void onSuccess(String filePath) {
                        if (ReaderDetailFragment.this.isWebViewAvailable())
                            webView.loadUrl("javascript:uploadImgResult(" + filePath + ")");
                    }
                });
                break;
        }
    }

    /**
     * Guards WebView calls made from lifecycle methods, events and callbacks.
     */
    private boolean isWebViewAvailable() {
        return webView != null && !webView.isDestroyed();
    }

    /**
     * Arguments are the current, forward and back URLs in that order.
     */
    private interface OnUrlChangeListener {
        void onUrlChanged(String currentUrl, String forwardUrl, String backUrl);
    }
}
