// Stand-in for the X5 web view's com.tencent.smtt.export.external.interfaces.PermissionRequest;
// com.tencent.smtt.sdk.WebView hands the platform's android.webkit.PermissionRequest on as one.
package com.tencent.smtt.export.external.interfaces;

public interface PermissionRequest {
    android.net.Uri getOrigin();

    String[] getResources();

    void grant(String[] resources);

    void deny();
}
