package com.alveza.sixapp.start;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

/**
 * The host's part for a page loaded in a WebView: the host loads no page and tells the WebView's
 * client nothing, so a page that loads is reported as a phone's WebView reports it, started and then
 * finished, posted on the main looper to the client that the WebView has then. A javascript: URL runs
 * in the page shown and loads none.
 */
@Implements(WebView.class)
public class ShadowLoadedWebView extends ShadowWebView {
    @RealObject
    private WebView realView;

    @Implementation
    protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        super.loadUrl(url, additionalHttpHeaders);
        if (url != null && !url.startsWith("javascript:")) loaded(url);
    }

    @Implementation
    protected void loadData(String data, String mimeType, String encoding) {
        super.loadData(data, mimeType, encoding);
        loaded("data:" + mimeType + "," + data);
    }

    @Implementation
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        loaded(baseUrl != null ? baseUrl : "about:blank");
    }

    private void loaded(String url) {
        new Handler(Looper.getMainLooper()).post(() -> {
            WebViewClient client = getWebViewClient();
            if (client == null || wasDestroyCalled()) return;
            client.onPageStarted(realView, url, null);
            client.onPageFinished(realView, url);
        });
    }
}
