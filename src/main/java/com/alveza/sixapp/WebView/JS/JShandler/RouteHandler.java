/*
 * Navigates natively from a route string sent by the page. The raw params string is itself the
 * route. "im/xiaoshi" opens MessageActivity directly, any other string is turned into a URI by
 * RouterConstants and passed to Router, and null does nothing.
 */
package com.alveza.sixapp.WebView.JS.JShandler;

import android.content.Intent;

import com.alveza.sixapp.WebView.JS.XRKJSBridge;
import com.alveza.sixapp.WebView.JS.XRKJSBridge.JSObject;
import com.alveza.sixapp.message.activity.MessageActivity;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;

public class RouteHandler extends XRKJSBridge.NativeHandler {

    @Override
    public JSObject call(XRKJSBridge bridge, String data) {
        if (data != null) {
            // Exact, case-sensitive match; any other spelling goes through the router.
            if (data.equals("im/xiaoshi")) {
                Intent intent = new Intent();
                intent.setClass(bridge.getContext(), MessageActivity.class);
                bridge.getContext().startActivity(intent);
            } else {
                Router.forUrl(bridge.getContext(), RouterConstants.buildUri(data))
                        .navigate();
            }
        }
        return null;
    }
}
