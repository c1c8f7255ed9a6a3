/*
 * Receives page-start and page-finish events that XRKWebViewClient forwards after its own
 * handling.
 */
package com.alveza.sixapp.WebView.WebUtil;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface PageLiveListener {
    public void onPageFinished2(WebView webView, String url);
    public void onPageStarted2 (WebView view, String url, Bitmap favicon);
}
