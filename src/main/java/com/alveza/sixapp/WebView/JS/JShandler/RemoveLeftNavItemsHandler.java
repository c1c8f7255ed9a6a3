/*
 * Clears the page's left navigation items by calling resetToolbar from BaseWebToolbarHandler with
 * the argument 1. The params are ignored and null is returned.
 */
package com.alveza.sixapp.WebView.JS.JShandler;

import com.alveza.sixapp.WebView.JS.JShandler.BaseJSHandler.BaseWebToolbarHandler;
import com.alveza.sixapp.WebView.JS.XRKJSBridge;
import com.alveza.sixapp.WebView.JS.XRKJSBridge.JSObject;

public class RemoveLeftNavItemsHandler extends BaseWebToolbarHandler {

    @Override
    public JSObject call(XRKJSBridge bridge, String data) {
        resetToolbar(bridge, 1);
        return null;
    }

    public class MenuRemoveEvent {
        public MenuRemoveEvent(int hash) {
            hashCode = hash;
        }
        public int hashCode;
    }
}
