/*
 * Lets a web page ask the app for a local image and get it back as a base64 data URL. call opens a
 * chooser dialog and returns nothing, and the answer reaches the page later as a javascript: URL
 * that calls getLocalImageResult with status success, fail or cancel. awaitingResult links the
 * dialog to onActivityResult, so a picker result is only forwarded after the chooser was opened
 * and before it was cancelled or answered. onRequestPermissionsResult reopens the chooser once
 * permissions are granted, or reports failure through the pending action's callback.
 */
package com.alveza.sixapp.WebView.JS.JShandler;

import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.alveza.base.util.FileUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.AppManager;
import com.alveza.sixapp.WebView.JS.XRKJSBridge;
import com.alveza.sixapp.bean.Permissions;
import com.alveza.sixapp.ui.dialog.SelectDialog;
import com.alveza.sixapp.ui.widget.WebView.MyWebView;
import com.alveza.sixapp.util.PhotoUtils;

public class GetLocalImageHandler extends XRKJSBridge.NativeHandler {
    /**
     * True from the moment the chooser is shown until the user cancels or one picker result has
     * been handled; results that arrive while it is false are dropped.
     */
    private boolean awaitingResult;

    @Override
    public XRKJSBridge.JSObject call(XRKJSBridge jsBridge, String params) {
        showImageChooser(jsBridge);
        return null;
    }

    @Override
    public void onActivityResult(XRKJSBridge jsBridge, int requestCode, int resultCode, Intent data) {
        if (null == jsBridge || null == jsBridge.getWebView()) {
            return;
        }
        if (!awaitingResult) {
            return;
        }

        // Cleared before the result is handled, so a second result for the same request is
        // ignored.
        awaitingResult = false;
        String path = PhotoUtils.handlePickResult(jsBridge.getContext(), data, requestCode, resultCode);

        sendImageResult(jsBridge, path);

    }

    @Override
    public void onRequestPermissionsResult(final Object action, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request codes 105 and 100 are handled; other codes get no reply from this method.
        if (requestCode == 105 ||
                requestCode == 100) {
            XRKJSBridge.Action requestAction = (XRKJSBridge.Action) action;
            if (null == requestAction.bridge || null == requestAction.bridge.getContext()) {
                return;
            }
            // Check if all permissions were granted
            boolean grantedAll = true;
            // One denied entry is enough to fail; an empty grantResults array leaves grantedAll
            // true, so the chooser is shown.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    grantedAll = false;
                    break;
                }
            }
            // If permission was granted, select the image (to pick up later).
            if (!grantedAll) {
                MyWebView webView = requestAction.bridge.getWebView();
                // Uses the callback name stored in the action, not a fixed one, with status fail
                // and a user-refused-permission message.
                String imageParam = "javascript:" + requestAction.callback + "({data:{status:\"fail\", msg:\"用户拒绝权限\"}})";
                // The script goes first to the Sensors Analytics JSHookAop hook and then to the
                // WebView itself; this pair recurs wherever the class talks to the page.
                JSHookAop.loadUrl(webView, imageParam);
                webView.loadUrl(imageParam);
            } else {
                showImageChooser(requestAction.bridge);
            }
        }
    }


    /**
     * The body is empty; each dialog button calls it with the page title and the button label,
     * which reach nothing but the SensorsTrace annotations.
     */
    @SensorsTrace("button_click")
    private void analyButtonClick(@SensorsTraceParam("title") String title,
                                  @SensorsTraceParam("object_name") String objectName) {
    }

    public void showImageChooser(final XRKJSBridge jsBridge) {

        MyWebView webView = jsBridge.getWebView();
        String temp = "";
        if (null != webView) {
            temp = webView.getTitle();
        }
        final String title = temp;
        // Test access to SDCard for putting images.
        if (!Permissions.checkPermission(AppManager.getInstance().getCurrentActivity(), 106, false)) {
            XRKJSBridge.setPermissionRequest(this, new XRKJSBridge.Action(jsBridge, null, "getLocalImageResult"));
        }

        PhotoUtils.showSelectDialogForResult(jsBridge.getContext(), false, false, new SelectDialog.onActionListener() {
            @Override
            public void onBottomClick() {//取消
                // Cancel ends the wait, so a late activity result is not sent after the page was
                // already told cancel.
                awaitingResult = false;
                analyButtonClick(title, "取消");
                if (jsBridge.isWebViewValid()) {
                    JSHookAop.loadUrl(webView, "javascript:getLocalImageResult({data:{status:\"cancel\",msg:\"用户点击取消按钮\"}})");
                    webView.loadUrl("javascript:getLocalImageResult({data:{status:\"cancel\",msg:\"用户点击取消按钮\"}})");
                }
            }

            @Override
            public void onTopClick() {//拍照
                analyButtonClick(title, "拍照");
            }

            @Override
            public void onMiddleClick() {//本地相册
                analyButtonClick(title, "从手机相册选择");
            }
        });

        awaitingResult = true;
    }


    private void sendImageResult(XRKJSBridge jsBridge, String path) {
        MyWebView webView = jsBridge.getWebView();
        if (!jsBridge.isWebViewValid()) {
            return;
        }

        try {
            // A null or empty path means nothing was picked, and it is reported as cancel, not
            // fail.
            if (StringUtils.isEmpty(path)) {
                JSHookAop.loadUrl(webView, "javascript:getLocalImageResult({data:{status:\"cancel\",msg:\"用户取消选择\"}})");//取消选择
                webView.loadUrl("javascript:getLocalImageResult({data:{status:\"cancel\",msg:\"用户取消选择\"}})");//取消选择
                return;
            }
            String base64 = FileUtils.encodeBase64File(path);
            String fileSuffix = getFileExtension(path);
            // Puts a data URL such as data:image/jpg;base64,... in the msg field; this is replaced
            // by a fail message when either the encoding or the extension comes back empty.
            String result = "javascript:getLocalImageResult({data:{status:\"success\",msg:\"" + String.format("data:image/%s;base64,%s", fileSuffix, base64) + "\"}})";
            if (StringUtils.isEmpty(base64) || StringUtils.isEmpty(fileSuffix)) {
                result = "javascript:getLocalImageResult({data:{status:\"fail\",msg:\"获取失败:解析文件的Base64为空\"}})";
            }
            JSHookAop.loadUrl(webView, result);
            webView.loadUrl(result);
        } catch (Exception e) {
            String imageParam = "javascript:getLocalImageResult({data:{status:\"fail\",msg:\"获取失败：" + e.getMessage() + "\"}})";
            JSHookAop.loadUrl(webView, imageParam);
            webView.loadUrl(imageParam);
        }
    }

    /**
     * Returns the text after the last dot of the whole path: /sdcard/a.b/photo.jpg splits into
     * /sdcard/a, b/photo and jpg, giving jpg. A path with no dot comes back whole, and a string of
     * only dots splits into an empty array and gives null.
     */
    private String getFileExtension(String fileName) {
        if (StringUtils.isEmpty(fileName)) return null;

        String[] split = fileName.split("\\.");
        if (split.length > 0) {
            return split[split.length - 1];
        }
        return null;
    }
}
