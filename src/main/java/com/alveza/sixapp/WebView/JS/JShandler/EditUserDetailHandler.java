/*
 * Bridge handler that starts ProfilesActivity from the bridge's context, ignoring its string
 * argument and returning null.
 */
package com.alveza.sixapp.WebView.JS.JShandler;

import android.content.Intent;

import com.alveza.sixapp.WebView.JS.XRKJSBridge;
import com.alveza.sixapp.ui.activity.ProfilesActivity;

public class EditUserDetailHandler extends XRKJSBridge.NativeHandler {

    @Override
    public XRKJSBridge.JSObject call(XRKJSBridge bridge, String url) {

        Intent profile = new Intent(bridge.getContext(), ProfilesActivity.class);
        bridge.getContext().startActivity(profile);

        return null;
    }
}
