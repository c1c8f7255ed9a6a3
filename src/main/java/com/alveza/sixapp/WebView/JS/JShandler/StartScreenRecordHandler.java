/*
 * Accepts the page's request as an IPageInnerHandler, but call ignores the bridge and parameter,
 * returns null and sends no event.
 */
package com.alveza.sixapp.WebView.JS.JShandler;

import com.alveza.sixapp.WebView.JS.JShandler.BaseJSHandler.IPageInnerHandler;
import com.alveza.sixapp.WebView.JS.XRKJSBridge;

/**
 * 开始录屏
 */
public class StartScreenRecordHandler extends XRKJSBridge.NativeHandler implements IPageInnerHandler
{

    @Override
    public XRKJSBridge.JSObject call(XRKJSBridge bridge, String param)
    {
        return null;
    }
}
