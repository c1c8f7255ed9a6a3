/*
 * Sets up a Tencent X5 WebView that keeps every link inside itself and enables scripts, DOM
 * storage, file access and geolocation. Only the two-argument constructor installs the link
 * client, applies the settings and makes the background transparent. The one-argument constructor
 * only sets a background color, and the three-argument one only calls the base class.
 */
package com.quavenia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;

import androidx.core.content.ContextCompat;

import com.tencent.smtt.sdk.WebView;

public class JxX5webview extends WebView {
    private WebChromeClient chromeClient;
    /**
     * Loads every requested URL in this same view and returns true, so the host does not hand the
     * link to another handler.
     */
    private com.tencent.smtt.sdk.WebViewClient viewClient = new com.tencent.smtt.sdk.WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView webView, String url) {
            webView.loadUrl(url);
            return true;
        }
    };

    public JxX5webview(Context context) {
        super(context);
        setBackgroundColor(85621);
    }

    private void configureSettings() {
        com.tencent.smtt.sdk.WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(com.tencent.smtt.sdk.WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // Overrides the true set a few lines above, so the wide viewport ends up disabled.
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(com.tencent.smtt.sdk.WebSettings.PluginState.ON_DEMAND);
        webSettings.setCacheMode(com.tencent.smtt.sdk.WebSettings.LOAD_NO_CACHE);

        webSettings.setLoadsImagesAutomatically(true);
        // The last call wins here too, so overview mode ends up off.
        webSettings.setLoadWithOverviewMode(false);
        // Compatibility mode lets a secure page load some insecure subresources, such as images.
        webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Resolves to the setter below, which only stores the value back into chromeClient; during
        // construction that field is still null.
        setWebChromeClient(chromeClient);
    }

    /**
     * Takes the platform android.webkit.WebChromeClient type and only records it in the field; it
     * registers nothing with the X5 view.
     */
    public void setWebChromeClient(WebChromeClient webChromeClient) {
        this.chromeClient = webChromeClient;
    }

    public JxX5webview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(viewClient);

        configureSettings();

        // getView() returns the X5 inner view, and marking it clickable lets it receive click
        // events.
        getView().setClickable(true);
        // Both calls leave the background transparent, the second through a resource id.
        setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));

        setBackgroundResource(android.R.color.transparent);

    }

    public JxX5webview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
