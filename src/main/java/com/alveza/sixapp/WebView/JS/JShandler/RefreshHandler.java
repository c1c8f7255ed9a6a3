/*
 * Accepts the refresh call and does nothing with it, returning null without reading the params.
 */
package com.alveza.sixapp.WebView.JS.JShandler;

import com.alveza.sixapp.WebView.JS.XRKJSBridge;
import com.alveza.sixapp.WebView.JS.XRKJSBridge.JSObject;

public class RefreshHandler extends XRKJSBridge.NativeHandler {

    @Override
    public JSObject call(XRKJSBridge bridge, String data) {
        return null;
    }

}
