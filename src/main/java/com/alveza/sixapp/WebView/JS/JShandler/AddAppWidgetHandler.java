/*
 * Bridge handler that asks the app widget helper to request pinning a widget, using the bridge's
 * context; the parameter is ignored and the call always returns null.
 */
package com.alveza.sixapp.WebView.JS.JShandler;

import android.content.Context;

import com.alveza.sixapp.WebView.JS.XRKJSBridge;
import com.alveza.sixapp.appWidget.manager.AppWidgetHelper;

/**
 * Description: 前端请求添加小部件
 */
public class AddAppWidgetHandler extends XRKJSBridge.NativeHandler {

    private void addAppWidget(Context context) {
        AppWidgetHelper.getInstance().requestPinWidget(context);
    }

    @Override
    public XRKJSBridge.JSObject call(XRKJSBridge bridge, String parameter) {
        // With no bridge or context there is nothing to request against, so the call does nothing.
        if (null == bridge || null == bridge.getContext()) {
            return null;
        }

        addAppWidget(bridge.getContext());
        return null;
    }
}
