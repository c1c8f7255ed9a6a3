/*
 * Handles a JS bridge call by parsing author and domain from the JSON arguments and building a
 * plugin for them through InnerWebPluginManager. It then launches that plugin via
 * SimplePluginManager's shared instance, using the bridge's context.
 */
package com.alveza.sixapp.WebView.JS.JShandler;

import com.alveza.framework.plugin.Plugin;
import com.alveza.sixapp.WebView.JS.XRKJSBridge;
import com.alveza.sixapp.plugin.InnerWebPluginManager;
import com.alveza.sixapp.plugin.SimplePluginManager;

public class GotoWeiZhanHandler extends XRKJSBridge.NativeHandler {
    @Override
    public XRKJSBridge.JSObject call(XRKJSBridge bridge, String jsonCallArgs) {
        JSWeiZhanInfo wzinfo = XRKJSBridge.JSObject.fromJsonString(jsonCallArgs, JSWeiZhanInfo.class);
        // Unparseable arguments stop here; the method returns null on every path, so the page
        // never receives a result object.
        if (wzinfo == null) {
            return null;
        }
        Plugin plugin = InnerWebPluginManager.createApiPlugin(wzinfo.author,wzinfo.domain);
        SimplePluginManager.getInstance().launchPlugin(bridge.getContext(), plugin);
        return null;
    }
    public class JSWeiZhanInfo extends XRKJSBridge.JSObject {
        public String author;
        public String domain;
    }
}
