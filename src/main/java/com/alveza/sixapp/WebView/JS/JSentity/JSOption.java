/*
 * Pairs a string key with an untyped value for the bridge; defines one key constant,
 * isPresentationOpen.
 */
package com.alveza.sixapp.WebView.JS.JSentity;

import com.alveza.sixapp.WebView.JS.XRKJSBridge;

public class JSOption extends XRKJSBridge.JSObject {
    public static final String IS_PRESENTATION_OPEN = "isPresentationOpen";//赠险是否开启
    public String key;
    public Object value;
}
