/*
 * Parses the page's JSON into an UpdateWebHeight holding a rate and hands it back to the bridge,
 * or returns null when there is nothing usable.
 */
package com.alveza.sixapp.WebView.JS.JShandler;

import com.alveza.sixapp.WebView.JS.XRKJSBridge;

public class UpdateWebHeightHandler extends XRKJSBridge.NativeHandler
{
    @Override
    public XRKJSBridge.JSObject call(XRKJSBridge bridge,String json)
    {
        UpdateWebHeight updateWebHeight = XRKJSBridge.JSObject.fromJsonString(json, UpdateWebHeight.class);
        // A rate of exactly 0 is rejected; an absent rate key also leaves the float at its default
        // 0, so it is rejected too.
        if (null == updateWebHeight || updateWebHeight.rate == 0)
        {
            return null;
        }

        return updateWebHeight;
    }

    public static class UpdateWebHeight extends XRKJSBridge.JSObject
    {
        public float rate;
    }
}
