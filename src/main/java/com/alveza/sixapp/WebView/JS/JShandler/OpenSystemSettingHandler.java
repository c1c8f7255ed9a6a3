/*
 * Opens notification settings through SettingsCompat using the bridge context. The params are
 * ignored and no result object is returned.
 */
package com.alveza.sixapp.WebView.JS.JShandler;

import com.alveza.base.util.SettingsCompat;
import com.alveza.sixapp.WebView.JS.XRKJSBridge;
import com.alveza.sixapp.WebView.JS.XRKJSBridge.JSObject;

public class OpenSystemSettingHandler extends XRKJSBridge.NativeHandler {

    @Override
    public JSObject call(XRKJSBridge bridge, String params) {
        SettingsCompat.manageNotificationSettings(bridge.getContext());
        return null;
    }
}
