/*
 * Opens the WeChat app through WeChatUtils with the bridge context. The params are ignored and no
 * result object is returned.
 */
package com.alveza.sixapp.WebView.JS.JShandler;

import com.alveza.sixapp.WebView.JS.XRKJSBridge;
import com.alveza.sixapp.WebView.JS.XRKJSBridge.JSObject;
import com.alveza.sixapp.util.WeChatUtils;

public class OpenWeChatHandler extends XRKJSBridge.NativeHandler {

    @Override
    public JSObject call(XRKJSBridge bridge, String data) {
        WeChatUtils.openWeChat(bridge.getContext());
        return null;
    }
}
