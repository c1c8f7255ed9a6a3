/*
 * Clears the web toolbar through the base class clearToolbar whenever the page calls it, ignoring
 * params and returning null.
 */
package com.alveza.sixapp.WebView.JS.JShandler;

import com.alveza.sixapp.WebView.JS.JShandler.BaseJSHandler.BaseWebToolbarHandler;
import com.alveza.sixapp.WebView.JS.XRKJSBridge;

public class MenuRemoveAllHandler extends BaseWebToolbarHandler {

    @Override
    public XRKJSBridge.JSObject call(XRKJSBridge jsBridge, String params) {
        clearToolbar(jsBridge);
        return null;
    }

}
