/*
 * Bridge handler that parses its parameter as a JSON array of MenuContent and hands the items to
 * the inherited addMenu with position code 1; it always returns null.
 */
package com.alveza.sixapp.WebView.JS.JShandler;

import com.alveza.sixapp.WebView.JS.JShandler.BaseJSHandler.BaseWebToolbarHandler;
import com.alveza.sixapp.WebView.JS.XRKJSBridge;

import java.util.Arrays;

public class AddLeftNavItemsHandler extends BaseWebToolbarHandler{

    @Override
    public XRKJSBridge.JSObject call(XRKJSBridge bridge, String parameter) {
        MenuAddHandler.MenuContent[] mMenuContents = XRKJSBridge.JSObject.fromJsonString(parameter,MenuAddHandler.MenuContent[].class);
        // A null parse result or an empty array adds nothing.
        if (mMenuContents != null && mMenuContents.length > 0) {
            // 1: 左侧导航项
            addMenu(bridge,1, Arrays.asList(mMenuContents));
        }
        return null;
    }
}
