/*
 * Handles a JS bridge call by ignoring its arguments, asking UserController to open the site URL,
 * and returning null.
 */
package com.alveza.sixapp.WebView.JS.JShandler;

import com.alveza.sixapp.WebView.JS.XRKJSBridge;
import com.alveza.sixapp.controller.UserController;

public class OpenWeiSiteHandler extends XRKJSBridge.NativeHandler {
    @Override
    public XRKJSBridge.JSObject call(XRKJSBridge bridge, String jsonCallArgs) {
        UserController.openSiteUrl();
        return null;
    }
}
