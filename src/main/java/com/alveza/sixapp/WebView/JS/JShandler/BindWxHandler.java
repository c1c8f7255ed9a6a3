/*
 * Bridge handler that starts LoginByWXActivity from the bridge's context, ignoring the parameter
 * and returning null.
 */
package com.alveza.sixapp.WebView.JS.JShandler;

import android.content.Intent;

import com.alveza.sixapp.WebView.JS.XRKJSBridge;
import com.alveza.sixapp.ui.activity.LoginByWXActivity;

/**
 * 类描述：jsbridge 绑定微信
 */
public class BindWxHandler extends XRKJSBridge.NativeHandler {

    @Override
    public XRKJSBridge.JSObject call(XRKJSBridge jsBridge, String parameter) {

        Intent intent = new Intent(jsBridge.getContext(), LoginByWXActivity.class);
        // Sets the loginByWx boolean extra to true for the started activity.
        intent.putExtra("loginByWx", true);
        jsBridge.getContext().startActivity(intent);

        return null;
    }
}
