/*
 * Answers a page's request for one option: the JSON params are parsed into a JSOption, whose value
 * is filled from the cache manager's global flag for the key isPresentationOpen, or from Config
 * for any other key, and the same object is returned.
 */
package com.alveza.sixapp.WebView.JS.JShandler;

import com.alveza.sixapp.WebView.JS.JSentity.JSOption;
import com.alveza.sixapp.WebView.JS.XRKJSBridge;
import com.alveza.sixapp.data.Config;
import com.alveza.sixapp.managers.ZdbCacheManager;

public class GetOptionHandler extends XRKJSBridge.NativeHandler {

    @Override
    public XRKJSBridge.JSObject call(XRKJSBridge jsBridge, String params) {
        JSOption option = XRKJSBridge.JSObject.fromJsonString(params, JSOption.class);
        if (option != null && option.key != null) {
            if ("isPresentationOpen".equals(option.key)) {
                option.value = ZdbCacheManager.getInstance().isGlobalFlag();
            } else {
                option.value = Config.getString(option.key);
            }
        }
        return option;
    }
}
