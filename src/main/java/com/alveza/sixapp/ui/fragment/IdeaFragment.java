/*
 * Shows a page in a configured WebView and lets its JavaScript request sharing. Share requests
 * arrive as EventBus events and are answered either by a direct share or by a share dialog. Each
 * outcome is reported back to the page through the JS handler. Page views are tracked from resume
 * to pause, and any link the page follows is handed to the app router instead of loading in place.
 */
package com.alveza.sixapp.ui.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alveza.base.util.SharePlatForm;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ShareProxy;
import com.alveza.sixapp.WebView.JS.JShandler.ShareHandler;
import com.alveza.sixapp.WebView.JS.XRKWebViewJSHandler;
import com.alveza.sixapp.WebView.WebUtil.BaseWebViewClient;
import com.alveza.sixapp.WebView.WebUtil.CommonWebViewClient;
import com.alveza.sixapp.WebView.WebUtil.WebTracker;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.dialog.ShareDialog;
import com.alveza.sixapp.ui.extend.BaseFragment;
import com.alveza.sixapp.ui.widget.WebView.MyWebView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IdeaFragment  extends BaseFragment{
    /**
     * Taken from the "url" argument in initView, and reused by the tracker on every pause and
     * resume.
     */
    private String url;

    private MyWebView webView;
    private WebTracker tracker;
    /**
     * Set between onPause and onResume so that share events are ignored while the fragment is not
     * in front.
     */
    private boolean paused;
    /**
     * Bound to this WebView and used for every callback to the page: onShareSuccess, onShareCancel
     * and onShareFail.
     */
    private XRKWebViewJSHandler jsHandler;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_reader_idea;
    }

    @Override
    protected void initView() {
        tracker = new WebTracker();
        webView = (MyWebView) getRootView().findViewById(R.id.wv);
        // Settings and the routing client are applied before the first load, so the initial page
        // already has JavaScript and the custom user agent.
        configureWebView(getActivity(), webView);
        jsHandler = new XRKWebViewJSHandler(webView);
        jsHandler.setEnabled(true);
        // The fragment needs arguments holding "url"; without an arguments bundle this line
        // throws.
        url = getArguments().getString("url");
        webView.loadUrl(url);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJSShareEvent(ShareHandler.JSShareEvent event) {
        if (paused) {
            return;
        }
        if (event.type == null || event.type.equals("fail")) {
            jsHandler.invokeJs("onShareFail", (Object) null);
        }
        else {
            String shareUrl = webView.getUrl();
            ShareHandler.JSShareInfo info = event.info;
            showShareDialog(event.type, shareUrl, info.imgUrl, info.link, info.desc, info.title, info.sharePlatforms, info.shareType, info.notifyUrl);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        tracker.trackWebEnd(getActivity(), url);
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        tracker.trackWebOpen(getActivity(), url);
    }

    /**
     * Turns the page's pipe-separated platform list into SharePlatForm values, picks image or
     * common share type, and then either shares directly or opens a ShareDialog. Both paths report
     * back through the same listener.
     */
    public void showShareDialog(String showMethod, final String shareFrom, String imgUrl, final String link, final String content, final String title, String sharePlatforms, String shareType, String notifyUrl) {
        SharePlatForm[] allowedPlatform = null;
        // Empty text or the literal "undefined" leaves allowedPlatform null, which means no
        // platform restriction. For example, "x|y" gives two entries, converted in order.
        if (!TextUtils.isEmpty(sharePlatforms) && !"undefined".equals(sharePlatforms)) {
            String[] plat = sharePlatforms.split("\\|");
            allowedPlatform = new SharePlatForm[plat.length];
            for (int i = 0; i < plat.length; ++i) {
                allowedPlatform[i] = SharePlatForm.convertToEmun(plat[i]);
            }
        }
        ShareProxy.ShareType shareTypeEnum = ShareProxy.ShareType.COMMON;
        // Image sharing needs both shareType "image" and a non-empty imgUrl; otherwise the share
        // stays COMMON.
        if (!TextUtils.isEmpty(imgUrl) && shareType != null && shareType.equals("image")) {
            shareTypeEnum = ShareProxy.ShareType.IMAGE;
        }
        // onShareEnd sends nothing to the page; only the three outcome callbacks are passed on.
        ShareDialog.SharedListener listener = new ShareDialog.SharedListener() {
            @Override
            public void onShareSuccess() {
                jsHandler.invokeJs("onShareSuccess", (Object) null);
            }

            @Override
            public void onShareCancel() {
                jsHandler.invokeJs("onShareCancel", (Object) null);
            }

            @Override
            public void onShareFail() {
                jsHandler.invokeJs("onShareFail", (Object) null);
            }

            @Override
            public void onShareEnd() {

            }
        };
        // Without a platform list, every method except "quick" falls back to the dialog
        if (!TextUtils.isEmpty(showMethod) && !"option".equals(showMethod) && allowedPlatform != null) {
            // Quick mode skips the dialog and shares straight to the first listed platform. The
            // tracking string adds "&share=express_share" to the source, and the source falls back
            // to "ShareDialog" when shareFrom is empty.
            if (StringUtils.isNotEmpty(showMethod) && "quick".equals(showMethod)) {
                ShareProxy proxy = new ShareProxy(getActivity());
                String from = StringUtils.isEmpty(shareFrom) ? "ShareDialog" : shareFrom;
                String trackStr = from + "&share=express_share";
                proxy.setShareData(null, imgUrl, link, content, title, null, trackStr, notifyUrl, null, shareTypeEnum);
                if (allowedPlatform != null && allowedPlatform.length > 0) {
                    proxy.setPlatform(allowedPlatform[0]);
                }
                proxy.setSharedListener(listener);
                proxy.share();
            }
            return;
        }
        // Dialog path: a null platform list is passed through unchanged.
        ShareDialog.Builder dialog = new ShareDialog.Builder();
        dialog.setLink(link)
                .setImageUrl(imgUrl).setFrom(shareFrom).setContent(content)
                .setTitle(title).setShareType(shareTypeEnum)
                .setPlatforms(allowedPlatform)
                .setNotifyUrl(notifyUrl);
        ShareDialog shareDialog = dialog.build(getActivity());
        shareDialog.setSharedListener(listener);
        shareDialog.show();
    }
    /**
     * Enables JavaScript, DOM storage, database storage, and file and content access. It fits
     * pages to the screen width and installs the routing client.
     */
    public void configureWebView(Context context, WebView webView) {
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView      .getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // The suffix is added to whatever agent is current, so calling this twice on one WebView
        // adds it twice.
        String userAgentString = webView.getSettings().getUserAgentString() + CommonWebViewClient.getUserAgentSuffix(context);
        webView.getSettings().setUserAgentString(userAgentString);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebViewClient(new IdeaWebViewClient());
    }


    /**
     * Sends in-page link navigation to the app router instead of the WebView.
     */
    private class IdeaWebViewClient extends BaseWebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            super.shouldOverrideUrlLoading(webView,url);
            Router.build(getActivity(),url).navigate();
            // Returning true stops the WebView from loading the URL itself; the super result is
            // ignored.
            return true;
        }

    }
}
