/*
 * Extends WebView to remember that destroy() was called, so callers can test isDestroyed() before
 * using it. It also reports scroll changes to one optional callback as deltas. Both loadUrl
 * overloads pass the URL through checkHttpUrl before handing it to WebView.
 */
package com.alveza.sixapp.ui.widget.WebView;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.alveza.base.util.StringUtils;

import java.util.Map;

public class MyWebView extends WebView {
    private OnScrollChangedCallback onScrollChangedCallback;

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
     * Set once, in destroy(), and never cleared.
     */
    private boolean destroyed;

    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public void destroy() {
        this.destroyed = true;
        super.destroy();
    }

    public OnScrollChangedCallback getOnScrollChangedCallback() {
        return onScrollChangedCallback;
    }

    @Override
    public void loadUrl(String url) {
        checkHttpUrl(url);
        super.loadUrl(url);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Example: a vertical scroll from 100 to 140 reports dy = 40, and scrolling back reports
        // negative values.
        if (onScrollChangedCallback != null) {
            onScrollChangedCallback.onScrolled(l - oldl, t - oldt);
        }
    }

    public void setOnScrollChangedCallback(final OnScrollChangedCallback onScrollChangedCallback) {
        this.onScrollChangedCallback = onScrollChangedCallback;
    }

    public interface OnScrollChangedCallback {
        void onScrolled(int dx, int dy);
    }

    private void checkHttpUrl(String url) {
        if (StringUtils.isNotEmpty(url)) {
            if (!url.startsWith("http")) {
            }
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        checkHttpUrl(url);
        super.loadUrl(url, additionalHttpHeaders);
    }
}
