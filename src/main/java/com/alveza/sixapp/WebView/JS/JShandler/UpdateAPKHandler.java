/*
 * Lets the page trigger an app update check through XrkUpdateManager.checkUpdate with the current
 * Activity and the API headers. Nothing happens when the context is not an Activity or is
 * finishing, and the page gets no result.
 */
package com.alveza.sixapp.WebView.JS.JShandler;

import android.app.Activity;

import com.alveza.sixapp.WebView.JS.XRKJSBridge;
import com.alveza.sixapp.data.net.API;
import com.alveza.update.module.XrkUpdateManager;

public class UpdateAPKHandler extends XRKJSBridge.NativeHandler
{
    private void checkApkUpdate(XRKJSBridge bridge)
    {
        if (bridge.getContext() instanceof Activity && !((Activity) bridge.getContext()).isFinishing())
        {
            XrkUpdateManager.checkUpdate((Activity) bridge.getContext(), false, null, API.getHeaders());
        }
    }

    @Override
    public XRKJSBridge.JSObject call(XRKJSBridge bridge, String param)
    {
        checkApkUpdate(bridge);
        return null;
    }
}
