/*
 * Sets up the app's WebViews and supplies the WebViewClient that handles their navigation.
 * configureWebView applies settings, a user-agent suffix and a download handler;
 * setupWebViewClient then installs a client, first trying a class loaded by name and otherwise
 * creating XRKWebViewClient. XRKWebViewClient reports load errors to analytics and forwards page
 * start and finish events to a listener. Its shouldOverrideUrlLoading decides whether a URL goes
 * to app routing, the dialer, the download manager, a payment flow, another app, or the WebView
 * itself. A static flag shared by all clients turns the Alipay web-payment path on or off.
 */
package com.alveza.sixapp.WebView.WebUtil;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.DownloadListener;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.Scheme;
import com.alveza.base.util.StringUtils;
import com.alveza.pay.PayResult;
import com.alveza.pay.XrkPayManager;
import com.alveza.pay.impl.PayResultCallback;
import com.alveza.sixapp.R;
import com.alveza.sixapp.analy.AnalyManager;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterHelper;
import com.alveza.sixapp.util.AppUtils;
import com.alveza.sixapp.util.StatusbarUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class CommonWebViewClient {
    /**
     * Because this is static, setPayEnabled affects every XRKWebViewClient, including ones already
     * installed; it starts as false.
     */
    private static boolean payEnabled = false;

    public CommonWebViewClient() {
    }

    /**
     * Builds a string to append to the WebView's default user agent. It carries the app version
     * name and code, extra user-agent info, and two pixel heights: toplayout is the status bar
     * height plus dp_44, and titlelayout is dp_44 alone. For example, with a 72-pixel status bar
     * and dp_44 resolving to 132 pixels, it contains "toplayout 204;titlelayout 132". The leading
     * semicolon separates it from the default string.
     */
    public static String buildUserAgentSuffix(Context context) {
        String sb = ";XRK/" + AndroidUtils.getAppVersionName(context) +
                " (Build " + AndroidUtils.getAppVersionCode(context) +
                ";" + AppUtils.getUserAgentInfo() +
                ";Android;toplayout " +
                (StatusbarUtils.getStatusBarHeight(context) + context.getResources().getDimensionPixelSize(R.dimen
                        .dp_44)) +
                ";titlelayout " + context.getResources().getDimensionPixelSize(R.dimen
                .dp_44) + ";app=six)";
        return sb;
    }

    public static void setPayEnabled(boolean enabled) {
        payEnabled = enabled;
    }

    public static void configureWebView(final Context context, WebView webView) {
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webView.getSettings().setLoadWithOverviewMode(false);

        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        webView.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        // File access is off, so pages cannot read local files through file: URLs, while content:
        // URLs stay allowed.
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // The suffix is added to the current user agent, so calling this twice on the same WebView
        // appends it twice.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() +
                CommonWebViewClient.buildUserAgentSuffix(context));

        webView.getSettings().setUseWideViewPort(true);

        // Each download goes to whichever app handles ACTION_VIEW for the URL. When no such app
        // exists, the exception is only printed and the download does not happen.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        SensorsDataAPI.sharedInstance().showUpWebView(webView, false, true);
        // Compatibility mode lets an HTTPS page load some insecure subresources, such as images,
        // while blocking others.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 移动版本是MIXED_CONTENT_COMPATIBILITY_MODE
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    public static void setupWebViewClient(Activity activity, WebView webView, PageLiveListener
            liveListener) {
        // 优先使用反射加载的自定义WebViewClient，失败时使用XRKWebViewClient
        try {
            // Looks up a class by name and builds it with a single Context argument; on success it
            // becomes the client and the fallback below is skipped.
            Class<?> currentClazz = Class.forName("com.alveza.sixapp.WebView.WebUtil" +
                    ".XRKWebviewClient");
            WebViewClient client = (WebViewClient) currentClazz.getConstructor(new Class[]{Context
                    .class}).newInstance(new Object[]{activity});
            if (client != null) {
                webView.setWebViewClient(client);
                return;
            }
        } catch (ClassNotFoundException e) {
            //JVM , android runtime load fail
        } catch (InstantiationException e) {
            //JVM , android runtime load fail
        } catch (IllegalAccessException e) {
            //JVM , android runtime load fail
        } catch (NoSuchMethodException e) {
            //JVM , android runtime load fail
        } catch (InvocationTargetException e) {
            //JVM , android runtime load fail
        } catch (Throwable e) {
            // Errors other than the checked reflection exceptions above still install the fallback
            // client before being rethrown, so the WebView is not left without a client.
            webView.setWebViewClient(new XRKWebViewClient(activity, liveListener));
            throw e;
        }
        // Reached after any of the checked reflection exceptions, which are swallowed.
        XRKWebViewClient client = new XRKWebViewClient(activity, liveListener);
        webView.setWebViewClient(client);
    }

    /**
     * Each constructor sets only one of the two listeners, so an instance reports page events
     * either to a PageLiveListener or to an OverrideUrlLoadingListener, never both.
     */
    public static class XRKWebViewClient extends BaseWebViewClient {

        private final Activity activity;
        private PageLiveListener liveListener;

        public XRKWebViewClient(Activity activity, PageLiveListener liveListener) {
            this.activity = activity;
            this.liveListener = liveListener;
        }

        private OverrideUrlLoadingListener urlLoadingListener;

        public XRKWebViewClient(Activity activity, OverrideUrlLoadingListener urlLoadingListener) {
            this.activity = activity;
            this.urlLoadingListener = urlLoadingListener;
        }

        private boolean startAppDownload(String url) {
            if (url.startsWith("http://appdl.example")) {
                Uri uri = Uri.parse(url);
                DownloadManager downloadManager = (DownloadManager) activity.getSystemService
                        (Context.DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setVisibleInDownloadsUi(true);
                request.setNotificationVisibility(DownloadManager.Request
                        .VISIBILITY_VISIBLE);
                downloadManager.enqueue(request);
                return true;
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            if (liveListener != null) {
                liveListener.onPageFinished2(webView, url);
            }
        }

        @Override
        public void onPageStarted (WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (liveListener != null) {
                liveListener.onPageStarted2(view, url, favicon);
            }
            // onPageUrlChanged receives each URL a page starts loading, including ones that
            // shouldOverrideUrlLoading let through.
            if (urlLoadingListener != null) {
                urlLoadingListener.onPageUrlChanged(url);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Does not call the superclass; it only records an err_web_load analytics event.
            HashMap<String, String> properties = new HashMap<>();
            properties.put("message", error.toString());

            // The request URL and error code are added only from API 23, where
            // WebResourceError.getErrorCode exists; on older devices the event carries only the
            // message.
            if (Build.VERSION.SDK_INT >= 23) {
                properties.put("url", request.getUrl().toString());
                properties.put("code", String.valueOf(error.getErrorCode()));
            }
            AnalyManager.getInstance().trackEventWithDevice(view.getContext(),"err_web_load", properties);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            HashMap<String, String> properties = new HashMap<>();
            properties.put("message", "http error");
            // HTTP errors use the same event name with the fixed message "http error", and the
            // status code is added only from API 23.
            if (Build.VERSION.SDK_INT >= 23) {
                properties.put("url", request.getUrl().toString());
                properties.put("code", String.valueOf(errorResponse.getStatusCode()));
            }
            AnalyManager.getInstance().trackEventWithDevice(view.getContext(),"err_web_load", properties);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            return super.onRenderProcessGone(view, detail);
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            // Returning true blocks the load, so an empty URL or a missing or finishing activity
            // stops navigation without opening anything.
            if (StringUtils.isEmpty(url)) {
                return true;
            }
            if (activity == null || activity.isFinishing()) {
                return true;
            }
            //native运营位跳转
            if (RouterHelper.isAppScheme(url)) {
                Router.forUrl(activity, url)
                        .navigate();
                return true;
            }
            if (url.startsWith(Scheme.TEL)) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                activity.startActivity(intent);
                return true;
            }
            // The checks run in order: app download first, then Alipay web payment when payEnabled
            // is set. An http or https URL that neither claims falls through to the tmast check
            // and then to default loading.
            if (url.startsWith("http:") || url.startsWith("https:")) {
                // 实现投放的APP下载
                if (startAppDownload(url)) {
                    return true;
                }
                // The callback loads the payment's return URL into the same WebView; a missing
                // result or an empty return URL leaves the page as it is.
                if (payEnabled && XrkPayManager.getInstance().payAlipayUrlWithCallback(activity, url, new PayResultCallback() {
                    @Override
                    public void onPayResult(PayResult result) {
                        if (result == null || StringUtils.isEmpty(result.getReturnUrl())) {
                            return;
                        }
                        final String returnUrl = result.getReturnUrl();
                        JSHookAop.loadUrl(view, returnUrl);
                        view.loadUrl(returnUrl);
                    }
                })) {
                    return true;
                }
            } else if (url.startsWith("weixin://")) {
                if (WebUtils.isWechatPayEnabled()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(intent);
                    return true;
                }
            } else if (url.startsWith("alipays://") || url.startsWith("alipayqr://")) {
                // Alipay scheme links open the Alipay app only when it is reported available;
                // otherwise they fall through as well.
                if (XrkPayManager.getInstance().isAlipayAvailable(activity)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(intent);
                    return true;
                }
            }

            if (url.startsWith("tmast://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    view.getContext().startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                    //app is not exist
                }
                return true;
            }

            // Other URLs get the superclass result, which lets the WebView load them itself.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
