/*
 * Opens the device's app market at the entry for a package the page names, read from params as
 * packageName; empty or unparseable params do nothing.
 */
package com.alveza.sixapp.WebView.JS.JShandler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.sixapp.WebView.JS.XRKJSBridge;

public class OpenAppStoreHandler extends XRKJSBridge.NativeHandler {

    private void openMarket(Context context, String packageName) {
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets the market activity start even when the bridge context is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.toastMessage(context, "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public XRKJSBridge.JSObject call(XRKJSBridge jsBridge, String params) {
        JSOpenAppStoreParam myObject = XRKJSBridge.JSObject.fromJsonString(params, JSOpenAppStoreParam.class);
        if (myObject != null && StringUtils.isNotEmpty(myObject.packageName)) {
            openMarket(jsBridge.getContext(),myObject.packageName);
        }
        return null;
    }

    public static class JSOpenAppStoreParam extends XRKJSBridge.JSObject {
        public String packageName;
    }

    
}
