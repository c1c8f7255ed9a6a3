/*
 * Extends WebView to remember whether destroy() has run and to report each http or https URL to
 * NetResourceManager before either loadUrl overload starts loading it.
 */
package com.alveza.sixapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.modules.Resource.NetResourceManager;

import java.util.Map;

public class MyWebView extends WebView {
    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Set only by destroy(), so callers can check isDestroyed() before touching a torn-down view.
     */
    boolean destroyed;

    @Override
    public void destroy() {
        destroyed = true;
        super.destroy();
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public void loadUrl(String url) {
        // Notifying before super.loadUrl lets the manager register the page before the WebView
        // starts loading it.
        notifyPageStart(url);
        super.loadUrl(url);
    }

    private void notifyPageStart(String url) {
        if (StringUtils.isNotEmpty(url) && url.startsWith("http")) {
            NetResourceManager.getInstance().onPageStart(url);
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        notifyPageStart(url);
        super.loadUrl(url, additionalHttpHeaders);
    }
}
