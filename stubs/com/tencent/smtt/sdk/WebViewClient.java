// Stand-in for the X5 web view's com.tencent.smtt.sdk.WebViewClient; com.tencent.smtt.sdk.WebView
// calls it from the platform's web view.
package com.tencent.smtt.sdk;

public class WebViewClient {
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url) {
    }

    public void onPageFinished(WebView view, String url) {
    }
}
