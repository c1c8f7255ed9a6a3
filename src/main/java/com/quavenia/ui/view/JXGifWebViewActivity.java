/*
 * Shows a GIF in a WebView from the "gifUrl" intent extra. An empty extra leaves the page blank,
 * and a value not starting with "http" (which "https" does) gets a fixed host prefix first.
 */
package com.quavenia.ui.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.quavenia.ui.R;
import com.quavenia.ui.utils.JXCommonUtils;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

public class JXGifWebViewActivity extends JXBaseActivity {
    public WebView webView;
    public String gifUrl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JXCommonUtils.setupActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jx_activity_web_view);

        webView = (WebView) findViewById(R.id.wv_gif);

        Intent intent = this.getIntent();
        gifUrl = intent.getStringExtra("gifUrl");

        if (TextUtils.isEmpty(gifUrl)) {
            return;
        }

        if (!gifUrl.startsWith("http")) {
            gifUrl = "http://gif.example" + gifUrl;
        }
        // The URL goes to the hook helper first and is then loaded into the WebView.
        JSHookAop.loadUrl(webView, gifUrl);
        webView.loadUrl(gifUrl);
    }
}
