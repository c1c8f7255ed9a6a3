/*
 * Shows an article in a WebView, taking its URL from launch intent extras or from metadata fetched
 * in the background, and caching that metadata by article id. loadData reads the intent and wires
 * the WebView client and JS bridge. onLoadStart then loads any known URL with app headers and
 * starts the metadata fetch. showArticle caches each result and loads its link only while no URL
 * is set. ReaderWebViewClient intercepts navigation, sending app schemes, dial links and
 * non-article pages elsewhere and turning article links into a new loading pass; sharing goes
 * through a trace step that reports the annotated parameters before a share dialog opens.
 */
package com.alveza.sixapp.reader.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import bolts.Task;

import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.tencent.bugly.crashreport.CrashReport;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.LogUtil;
import com.alveza.base.util.Scheme;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.base.util.URLUtil;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.aspects.SensorsTraceHelper;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ShareProxy;
import com.alveza.sixapp.WebView.JS.JShandler.LoginHandler;
import com.alveza.sixapp.WebView.JS.JShandler.ShareHandler;
import com.alveza.sixapp.WebView.JS.XRKJSBridge;
import com.alveza.sixapp.WebView.JS.XRKWebViewJSHandler;
import com.alveza.sixapp.WebView.WebUtil.BaseWebViewClient;
import com.alveza.sixapp.WebView.WebUtil.CommonWebViewClient;
import com.alveza.sixapp.WebView.WebUtil.WebTracker;
import com.alveza.sixapp.WebView.WebUtil.WebUtils;
import com.alveza.sixapp.bean.GlobalVariable;
import com.alveza.sixapp.controller.event.CallShareDialogEvent;
import com.alveza.sixapp.controller.event.LocalEvent.ReaderShareEvent;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.controller.event.OpenCustomHomeEvent;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.ReaderStore;
import com.alveza.sixapp.entity.Account;
import com.alveza.sixapp.entity.ArticleMeta;
import com.alveza.sixapp.entity.WebRedirectEvent;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.promotion.utils.PromotionUtils;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.router.RouterHelper;
import com.alveza.sixapp.ui.activity.LoginByWXActivity;
import com.alveza.sixapp.ui.dialog.ShareDialog;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.interfaces.SharedListener;
import com.alveza.sixapp.ui.widget.WebView.MyWebView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * State here is shared by lifecycle callbacks, main-thread EventBus subscribers, WebView client
 * callbacks and the UI-thread continuation of loadArticleMeta, so it is read and written on the
 * main thread.
 */
public class ArticleDetailFragment extends NetControlFragment {

    private MyWebView webView;

    private XRKWebViewJSHandler jsHandler;

    /**
     * An empty value means the page link still has to come from metadata; showArticle and the
     * failure branch of loadArticleMeta both test this.
     */
    private String articleUrl;

    private ArticleMeta articleMeta;

    /**
     * Keyed by article id so handleUrlChange can reuse metadata for articles already seen instead
     * of fetching again.
     */
    private Map<String, ArticleMeta> metaCache;

    /**
     * Built once with the fixed headers; buildHeaders rewrites only the token entry on each call.
     */
    private Map<String, String> headers;

    private WebTracker webTracker;

    /**
     * Stays false until the first onResume, so that first resume skips the page-show notification
     * and WebView resume.
     */
    private boolean hasResumed;

    /**
     * Last URL reported by onPageStarted, used to pair open, jump and end tracking calls.
     */
    private String trackedUrl;

    /**
     * Set after the login reload so onPageFinished clears history once more, after the new page
     * has loaded.
     */
    private boolean clearHistoryPending = false;

    /**
     * Raised by onReceivedError and reset at each page start and in onLoadStart; it keeps
     * onPageFinished from showing content over an error state.
     */
    private boolean loadErrored = false;

    private OnUrlChangeListener urlChangeListener;

    private String innerChannel = null;

    private String outerChannel = null;

    private String fSource;//field 'f_source'

    /**
     * When the "id" extra is non-empty it overrides the "articleId" extra; the value feeds the
     * metadata fetch and the share success event.
     */
    String articleId;

    private String notifyUrl;//文章海报界面URL

    /**
     * Query for logged-in users; appendUrlParams adds sso_id after it.
     */
    private static final String loggedInQuery = String.format("channel_id=1&anonymous=%d", 0);
    /**
     * Evaluated once at class initialization, so the anonymous_id is the account uuid held at that
     * moment, not at each call.
     */
    private static final String anonymousQuery = String.format("channel_id=1&anonymous=%d", 1) +
            "&anonymous_id=" + AccountManager.getInstance().getAccount().uuid;

    public ArticleDetailFragment() {
        metaCache = new HashMap<>();
    }

    private void appendUrlParams() {
        articleUrl += articleUrl.contains("?") ? "&" : "?";
        if (AccountManager.getInstance().isLoggedIn()) {
            articleUrl += loggedInQuery + "&sso_id=" +
                    AccountManager.getInstance().getAccount().ssoid;
        } else {
            articleUrl += anonymousQuery;
        }
        if (StringUtils.isNotEmpty(fSource)) {
            articleUrl += "&f_source=" + fSource;
        }
        // The outer_channel extra is added only while the fragment is attached to an activity.
        if (isAdded() && getActivity() != null && getActivity().getIntent() != null
                && !TextUtils.isEmpty(getActivity().getIntent().getStringExtra("outer_channel"))) {
            articleUrl = URLUtil.appendParam(articleUrl, "outer_channel", getActivity().getIntent().getStringExtra("outer_channel"), true);
        }
    }

    /**
     * Returns the same map each time, so callers share one instance and see the latest token.
     */
    private Map<String, String> buildHeaders() {
        if (headers == null) {
            headers = new HashMap<>();
            headers.put("X-APP-NAME", "six");
            headers.put("X-APP-VERSION", AndroidUtils.getAppVersionName(getActivity()));
        }
        headers.put("X-APP-TOKEN", AccountManager.getInstance().getAccount().token);
        return headers;
    }

    /**
     * Must run after the root view exists, since it looks up the WebView that setupWebView then
     * configures.
     */
    private void initFromIntent() {
        webView = (MyWebView) getRootView().findViewById(R.id.webView);
        Intent intent = getActivity().getIntent();
        String deprecatedArticleId = intent.getStringExtra("id");
        this.articleId = intent.getStringExtra("articleId");
        this.notifyUrl = intent.getStringExtra("app_notify_url");
        if (StringUtils.isNotEmpty(deprecatedArticleId)) {
            this.articleId = deprecatedArticleId;
        }
        this.fSource = intent.getStringExtra("f_source");
        // Without the "articleLink" extra articleUrl stays null, and the page is loaded later from
        // the fetched metadata link.
        if (intent.hasExtra("articleLink")) {
            this.articleUrl = intent.getStringExtra("articleLink");
            appendUrlParams();
        }
        innerChannel = intent.hasExtra("inner_channel") ? intent.getStringExtra("inner_channel") : null;
        outerChannel = intent.hasExtra("outer_channel") ? intent.getStringExtra("outer_channel") : null;
        setupWebView();
    }

    /**
     * The WebView keeps one client, so the setWebViewClient call below replaces whatever
     * setupWebViewClient installed and ReaderWebViewClient receives the callbacks.
     */
    private void setupWebView() {
        CommonWebViewClient.setupWebViewClient(getActivity(), webView, null);
        jsHandler = new XRKWebViewJSHandler(webView, null);
        jsHandler.setCallHandlerListener(new XRKJSBridge.OnCallHandlerListener() {
            @Override
            public void onBeforeCall(XRKJSBridge.NativeHandler nativeHandler) {
                if (nativeHandler instanceof ShareHandler) {
                    ShareHandler shareHandler = (ShareHandler) nativeHandler;
                    shareHandler.setShareHandlerLister(new ShareHandler.OnShareHandlerLister() {
                        @Override
                        public String getLink(ShareHandler.JSShareEvent event) {
                            return buildShareLink(event);
                        }
                    });
                    shareHandler.setSharedListener(new SharedListener() {
                        // Detaches this listener from the handler; onStart already does this, so
                        // later results no longer reach it through the handler.
                        private void clearListener() {
                            if (shareHandler != null) {
                                shareHandler.setSharedListener(null);
                            }
                        }

                        @Override
                        public void onStart() {
                            PromotionUtils.postShareRecord2(0, 2);
                            clearListener();
                        }

                        @Override
                        public void onSuccess() {
                            clearListener();
                        }

                        @Override
                        public void onCancel() {
                            clearListener();
                        }

                        @Override
                        public void onFail() {
                            clearListener();
                        }
                    });
                }
            }

            @Override
            public void onAfterCall(XRKJSBridge.NativeHandler nativeHandler, XRKJSBridge.JSObject jsObject) {

            }
        });
        webView.setWebViewClient(new ReaderWebViewClient());
        // Logs the three URLs and resolves metadata only for the current one.
        this.urlChangeListener = new OnUrlChangeListener() {
            @Override
            public void onUrlChanged(String curUrl, String forwardUrl, String backUrl) {
                LogUtil.d("urlMsg", "current=" + curUrl);
                LogUtil.d("urlMsg", "forward=" + forwardUrl);
                LogUtil.d("urlMsg", "back=" + backUrl);
                handleUrlChange(curUrl);
            }
        };
    }

    /**
     * Fetches on a background thread and handles the result on the UI thread, dropping it once the
     * activity is finished. A failure or null result is reported only when no URL is known;
     * otherwise the page is already loading and the failure stays silent.
     */
    private void loadArticleMeta() {
        Task.callInBackground(() -> ServiceManager.fetchService(ReaderStore.class).getArticleMetaData(articleId))
                .continueWith(task -> {
                    if (isActivityFinished()) {
                        return null;
                    }
                    ArticleMeta meta = task.getResult();
                    if (task.isFaulted() || meta == null) {
                        if (StringUtils.isEmpty(articleUrl)) {
                            LoadHelper.handleTask(task, getLoadController(), true);
                        }
                    } else {
                        articleMeta = meta;
                        showArticle(meta);
                    }
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * The toast shows while metadata has no id yet; loadData starts articleMeta as an empty
     * object, so this covers the time before the fetch completes.
     */
    private void triggerShare() {
        if (articleMeta == null || StringUtils.isEmpty(articleMeta.getId())) {
            ToastUtils.toastMessage(getActivity(), R.string.loading_data_for_share);
        } else {
            if (!isWebViewAvailable()) {
                return;
            }
            doShare("文章", articleMeta.getId(), getActivity().getTitle().toString(),
                    webView.getUrl(), innerChannel, outerChannel, 0, 1);
        }
    }

    /**
     * Guards every WebView use after onDestroy may have destroyed it.
     */
    private boolean isWebViewAvailable() {
        return webView != null && !webView.isDestroyed();
    }

    private ArticleMeta getCachedMeta(String key) {
        if (metaCache != null) {
            return metaCache.get(key);
        }
        return null;
    }

    /**
     * Only http and https URLs are parsed. A cache hit shows the stored metadata at once; a miss
     * stores the parsed id in articleId and starts a fetch. A URL with no article id changes
     * nothing.
     */
    private void handleUrlChange(String current) {
        if ((current != null &&
                (current.startsWith("https:") || current.startsWith("http:")))) {
            ArticleMeta meta = WebUtils.parseArticleMeta(current);
            if (!TextUtils.isEmpty(meta.getId())) {
                ArticleMeta cache;
                if ((cache = getCachedMeta(meta.getId())) != null) {
                    articleMeta = cache;
                    showArticle(cache);
                } else {
                    articleId = meta.getId();
                    loadArticleMeta();
                }
            }
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_article_detail;
    }

    @Override
    protected void loadData() {
        // Starts from an empty object so share code reading articleMeta.getId() before the fetch
        // does not meet null.
        articleMeta = new ArticleMeta();
        webTracker = new WebTracker();
        initFromIntent();
        // Runs after initFromIntent so the WebView has been looked up.
        CrashReport.setJavascriptMonitor(webView, false);
    }

    @Override
    protected void onLoadStart() {
        // With a known URL the page loads in parallel with the metadata fetch below.
        if (StringUtils.isNotEmpty(articleUrl)) {
            loadUrlWithHeaders(articleUrl, buildHeaders());
        }
        loadErrored = false;
        loadArticleMeta();
    }

    /**
     * Example: back list [A, B] at index 1 gives {B, null, A}, so the listener receives curUrl A,
     * the page goBack will show, and resolves its metadata; with no history the activity finishes.
     */
    @Override
    public void onRetry() {
        if (isWebViewAvailable() && webView.canGoBack()) {
            String[] urls = getNavigationUrls(webView);
            if (urlChangeListener != null) {
                urlChangeListener.onUrlChanged(urls[2], urls[1], urls[0]);
            }
            webView.goBack();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        // Only successful results are handled; request code 200 reopens sharing and all other
        // codes go to the JS handler.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 200:
                    triggerShare();
                    break;
                default:
                    if (jsHandler != null) {
                        jsHandler.onActivityResult2(requestCode, resultCode, data);
                    }
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallShareDialogEvent(CallShareDialogEvent event) {
        triggerShare();
    }

    @Override
    public void onDestroy() {
        // The WebView is removed from its parent and loads a blank page before destroy; its
        // clients are set to null so no more callbacks reach the fragment, and super runs last.
        if (isWebViewAvailable()) {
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
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJSGoLoginEvent(LoginHandler.JSGoLoginEvent event) {
        // The current page URL is kept in GlobalVariable.lastPopupMessage before the login screen
        // opens; logged-in users are ignored.
        if (!AccountManager.getInstance().isLoggedIn() && isWebViewAvailable()) {
            GlobalVariable.lastPopupMessage = webView.getUrl();
            startActivity(new Intent(getActivity(), LoginByWXActivity.class));
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        // Reloads with headers that now carry the new token; history is cleared now and again when
        // the page finishes.
        if (isWebViewAvailable()) {
            loadArticleLink(articleMeta);
            clearHistoryPending = true;
            webView.clearHistory();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenCustomHomeEvent(OpenCustomHomeEvent event) {
        String url = RouterConstants.buildUri("crm/index");
        Router.forUrl(getActivity(), url).navigate();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isWebViewAvailable()) {
            webView.onPause();
        }
        // Ends tracking for the page shown at pause time; onResume reopens it.
        if (StringUtils.isNotEmpty(trackedUrl)) {
            webTracker.trackWebEnd(getActivity(), trackedUrl);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isWebViewAvailable() || !hasResumed) {
            hasResumed = true;
        } else {
            XRKWebViewJSHandler.notifyPageShow(webView);
            webView.onResume();
        }
        if (StringUtils.isNotEmpty(trackedUrl)) {
            webTracker.trackWebOpen(getActivity(), trackedUrl);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebRedirectEvent(WebRedirectEvent event) {
        // Any redirect event with a return_url closes the whole activity.
        if (event != null && event.return_url != null) {
            getActivity().finish();
        }
    }

    /**
     * Always caches; loads the metadata link only while no URL is set, so metadata arriving for a
     * page that is already loading is only stored.
     */
    private void showArticle(ArticleMeta articleMeta) {
        if (articleMeta == null) {
            return;
        }
        cacheArticleMeta(articleMeta);
        if (StringUtils.isEmpty(articleUrl)) {
            loadArticleLink(articleMeta);
        }
    }

    /**
     * A non-empty metadata link replaces articleUrl and gets parameters again; otherwise the
     * current articleUrl is reloaded as it is.
     */
    private void loadArticleLink(ArticleMeta meta) {
        if (StringUtils.isNotEmpty(meta.getLink())) {
            articleUrl = meta.getLink();
            appendUrlParams();
        }
        loadUrlWithHeaders(articleUrl, buildHeaders());
    }

    private void cacheArticleMeta(ArticleMeta articleMeta) {
        if (metaCache != null && articleMeta != null) {
            metaCache.put(articleMeta.getId(), articleMeta);
        }
    }

    /**
     * Does nothing while WebUtils.isRecentlyTriggered() is true. Only URLs that pass isAllowedUrl
     * get the xrk_is_share=0 and token parameters plus the headers; others load bare.
     */
    private void loadUrlWithHeaders(String url, Map<String, String> headers) {
        if (WebUtils.isRecentlyTriggered()) {
            return;
        }
        if (WebUtils.isAllowedUrl(url)) {
            Account account = AccountManager.getInstance().getAccount();
            Map<String, String> params = new HashMap<>();
            params.put("xrk_is_share", "0");
            params.put("token", account.token);
            url = URLUtil.appendParam(url, params);
            if (isWebViewAvailable()) {
                JSHookAop.loadUrl(webView, url, headers);
                webView.loadUrl(url, headers);
            }
        } else {
            if (isWebViewAvailable()) {
                JSHookAop.loadUrl(webView, url);
                webView.loadUrl(url);
            }
        }
    }

    /**
     * Returns {current, forward, back}, with null where no entry exists. Example: a single entry
     * at index 0 gives {A, null, null}.
     */
    private static String[] getNavigationUrls(WebView webView) {
        WebBackForwardList backForwardList = webView.copyBackForwardList();
        int curIndex = backForwardList.getCurrentIndex();
        int nextIndex = curIndex + 1;
        int backIndex = curIndex - 1;
        int maxSize = backForwardList.getSize();
        String nextUrl = null, curUrl = backForwardList.getItemAtIndex(curIndex).getOriginalUrl(), backUrl = null;
        if (nextIndex < maxSize) {
            nextUrl = backForwardList.getItemAtIndex(nextIndex).getOriginalUrl();
        }
        if (backIndex >= 0) {
            backUrl = backForwardList.getItemAtIndex(backIndex).getOriginalUrl();
        }
        LogUtil.d("ViewActivity", String.valueOf(curIndex) + ":" + curUrl);
        LogUtil.d("ViewActivity", String.valueOf(nextIndex) + ":" + nextUrl);
        LogUtil.d("ViewActivity", String.valueOf(backIndex) + ":" + backUrl);
        return new String[]{curUrl, nextUrl, backUrl};
    }


    /**
     * Returns null for a missing or "fail" event type, or once the WebView is gone.
     */
    public String buildShareLink(ShareHandler.JSShareEvent event) {
        if (event.type == null || event.type.equals("fail") || !isWebViewAvailable()) {
            return null;
        } else {
            ShareHandler.JSShareInfo shareInfo = event.info;
            String link = shareInfo.link;
            // Logged-in shares to the two weixin platform values mark the inner redirect_uri when
            // present, encoding it before rebuilding the link; otherwise the mark goes on the link
            // itself.
            if (AccountManager.getInstance().isLoggedIn() && (shareInfo.sharePlatforms.equals("weixin") || shareInfo.sharePlatforms.equals("weixin_circle"))) {
                Map<String, String> params = URLUtil.getParams(link);
                String redirectUri;
                if (StringUtils.isNotEmpty(redirectUri = params.get("redirect_uri"))) {
                    redirectUri = URLUtil.appendParam(redirectUri, "xrk_is_share", "0");
                    redirectUri = URLUtil.encode(redirectUri);
                    params.put("redirect_uri", redirectUri);
                    link = URLUtil.appendParamDecode(link, params, true, false);
                } else {
                    link = URLUtil.appendParam(link, "xrk_is_share", "0");
                }
            } else {
                // Other shares carry the same identity parameters as appendUrlParams. Example,
                // logged out: anonymous=1, channel_id=1, xrk_is_share=0 and anonymous_id=U are
                // added.
                int anonymous = AccountManager.getInstance().isLoggedIn() ? 0 : 1;
                link = URLUtil.appendParam(link, "anonymous", String.valueOf(anonymous));
                link = URLUtil.appendParam(link, "channel_id", "1");
                link = URLUtil.appendParam(link, "xrk_is_share", "0");
                if (!AccountManager.getInstance().isLoggedIn()) {
                    link = URLUtil.appendParam(link, "anonymous_id", AccountManager.getInstance().getAccount().uuid);
                } else {
                    link = URLUtil.appendParam(link, "sso_id", AccountManager.getInstance().getAccount().ssoid);
                }
            }
            return link;
        }
    }

    /**
     * 分享
     */
    private static JoinPoint.StaticPart shareJoinPoint;

    static {
        // Built once per class so each doShare call only has to create its per-call join point.
        initShareJoinPoint();
    }

    /**
     * Boxes the two int arguments into the join point's argument array and calls aroundShare
     * directly with the trace helper instance.
     */
    @SensorsTrace("share_click")
    private void doShare(
            @SensorsTraceParam("type") String type,
            @SensorsTraceParam("object_id") String id,
            @SensorsTraceParam("title") String pageTitle,
            @SensorsTraceParam("url") String replyUrl,
            @SensorsTraceParam("inner_channel") String innerChannel,
            @SensorsTraceParam("outer_channel") String outerChannel,
            @SensorsTraceParam("xrk_is_share") int xrkIsShare,
            @SensorsTraceParam("share_type") int shareType) {
        JoinPoint joinPoint = Factory.makeJP(shareJoinPoint, this, this, new Object[]{
                type, id, pageTitle, replyUrl, innerChannel, outerChannel,
                Conversions.intObject(xrkIsShare), Conversions.intObject(shareType)
        });
        aroundShare(this, type, id, pageTitle, replyUrl, innerChannel, outerChannel,
                xrkIsShare, shareType, joinPoint, SensorsTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Describes doShare's name, declaring class, parameter types and names, and void return;
     * aroundShare resolves the Method and its annotation from this description.
     */
    private static void initShareJoinPoint() {
        Factory factory = new Factory("ArticleDetailFragment.java", ArticleDetailFragment.class);
        shareJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "doShare", "com.alveza.sixapp.reader.fragment.ArticleDetailFragment",
                "java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String:int:int",
                "type:objectId:pageTitle:url:innerChannel:outerChannel:xrkIsShare:shareType", "", "void"), 448);
    }

    /**
     * Reports the call only when the resolved method carries SensorsTrace. Exceptions thrown by
     * tracing are ignored so the share dialog still opens, and the method returns null.
     */
    private static final Object aroundShare(ArticleDetailFragment target,
                                            String type, String dataId, String pageTitle, String replyUrl,
                                            String innerChannel, String outerChannel, int xrkIsShare,
                                            int shareType, JoinPoint joinPoint,
                                            SensorsTraceHelper helper, ProceedingJoinPoint pjp) {
        MethodSignature signature = (MethodSignature) pjp.getSignature();
        Method method = signature.getMethod();
        if (method != null && method.isAnnotationPresent(SensorsTrace.class)) {
            try {
                SensorsTraceHelper.dispatchTrace(helper, method, pjp.getThis(), pjp.getArgs());
            } catch (Exception e) {
            }
        }
        showShareDialog(target, type, dataId, pageTitle, replyUrl, innerChannel, outerChannel, xrkIsShare, shareType, pjp);
        return null;
    }

    /**
     * Requires a live WebView and a non-null articleMeta, which triggerShare checks. The poster
     * comes from notifyUrl, the page name is the current WebView URL, and success posts a
     * ReaderShareEvent for articleId.
     */
    private static final void showShareDialog(ArticleDetailFragment target,
                                              String type, String dataId, String pageTitle, String replyUrl,
                                              String innerChannel, String outerChannel, int xrkIsShare,
                                              int shareType, JoinPoint joinPoint) {
        final ArticleDetailFragment context = target;
        ShareDialog shareDialog = new ShareDialog.Builder()
                .setBannerImage(context.articleMeta.getId())
                .setPosterUrl(context.notifyUrl)
                .setPageName(context.webView.getUrl())
                .setShareType(ShareProxy.ShareType.ARTICLE)
                .setSensorsData(type, dataId, null, pageTitle, replyUrl, innerChannel, outerChannel, shareType)
                .build(context.getActivity());
        shareDialog.setSharedListener(new SharedListener() {
            @Override
            public void onStart() {
                PromotionUtils.postShareRecord2(0, 2);
            }

            @Override
            public void onSuccess() {
                EventBus.getDefault().post(new ReaderShareEvent(context.articleId, ReaderShareEvent.State.SUCCESS));
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail() {

            }
        });
        shareDialog.showIfPermitted();

    }

    /**
     * Keeps the tracking, error-state and navigation rules for this page.
     */
    private class ReaderWebViewClient extends BaseWebViewClient {

        /**
         * The first page is tracked as an open; later pages are tracked as a jump from the
         * previous URL before trackedUrl moves on.
         */
        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
            loadErrored = false;
            if (StringUtils.isEmpty(trackedUrl)) {
                webTracker.trackWebOpen(getActivity(), url);
            } else {
                webTracker.trackJumpIfValid(getActivity(), trackedUrl, url);
            }
            trackedUrl = url;
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // Content is shown only when no error was raised during this load.
            if (!loadErrored) {
                showContent2();
            }
            if (clearHistoryPending) {
                webView.clearHistory();
                clearHistoryPending = false;
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            super.shouldOverrideUrlLoading(view, url);
            if (StringUtils.isEmpty(url)) {
                return true;
            }
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (RouterHelper.isAppScheme(url)) {
                    Router.forUrl(view.getContext(), url).navigate();
                } else if (url.startsWith(Scheme.TEL)) {
                    Intent myIntentDial = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(myIntentDial);
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    ArticleMeta meta = WebUtils.parseArticleMeta(url);
                    if (StringUtils.isNotEmpty(meta.getId())) {
                        articleId = meta.getId();
                        articleUrl = url;
                        showLoading();
                    } else {
                        Router.forUrl(view.getContext(), url).navigate();
                    }
                } else {
                    // Other schemes are left for the WebView to load itself.
                    return false;
                }
            }
            return true;
        }

        /**
         * The error code goes to the load controller with the toast turned off, and the flag stops
         * onPageFinished from showing content.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LoadHelper.handleOptions(new LoadHelper.Options(String.valueOf(errorCode), getLoadController(), true).setShowToast(false));
            loadErrored = true;
        }
    }

    /**
     * Receives the current, forward and back URLs; onRetry passes them in that order.
     */
    private interface OnUrlChangeListener {
        void onUrlChanged(String curUrl, String forwardUrl, String backUrl);
    }
}
