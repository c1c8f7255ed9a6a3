/*
 * Adds toolbar menu items described by the page: params must be a JSON array of objects with
 * imgUrl, label and directUrl, which is parsed into MenuContent and passed to the base class
 * addMenu.
 */
package com.alveza.sixapp.WebView.JS.JShandler;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.WebView.JS.JShandler.BaseJSHandler.BaseWebToolbarHandler;
import com.alveza.sixapp.WebView.JS.XRKJSBridge;

import java.util.Arrays;

public class MenuAddHandler extends BaseWebToolbarHandler {

    @Override
    public XRKJSBridge.JSObject call(XRKJSBridge jsBridge, String params) {
        MenuContent[] menuContents = XRKJSBridge.JSObject.fromJsonString(params, MenuContent[].class);
        // A null parse or an empty array adds nothing.
        if (null != menuContents && menuContents.length > 0) {
            addMenu(jsBridge, 0, Arrays.asList(menuContents));
        }
        return null;
    }

    public static class MenuContent {
        @SerializedName("imgUrl")
        public String imgUrl;
        @SerializedName("label")
        public String label;
        @SerializedName("directUrl")
        public String directUrl;

        public MenuContent() {
        }
    }
}
