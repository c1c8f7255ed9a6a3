/*
 * Sets the toolbar title to the raw params string, without decoding any JSON. If the bridge has no
 * toolbar nothing happens, and the call returns nothing.
 */
package com.alveza.sixapp.WebView.JS.JShandler;

import com.alveza.sixapp.WebView.JS.XRKJSBridge;

public class SetTitleHandler extends XRKJSBridge.NativeHandler {

    @Override
    public XRKJSBridge.JSObject call(XRKJSBridge bridge, String params) {
        setPageTitle(bridge, params);
        return null;
    }

    private void setPageTitle(XRKJSBridge bridge,String params) {
      if (bridge.getToolbar() == null){
          return;
      }
      bridge.getToolbar().setTitle(params);
    }
}
