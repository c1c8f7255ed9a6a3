// Stand-in for the X5 web view's com.tencent.smtt.sdk.WebChromeClient; com.tencent.smtt.sdk.WebView
// calls it from the platform's web view.
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.PermissionRequest;

public class WebChromeClient {
    public void onPermissionRequest(PermissionRequest request) {
        request.deny();
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }
}
