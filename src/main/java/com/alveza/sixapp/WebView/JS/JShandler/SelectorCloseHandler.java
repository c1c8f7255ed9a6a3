/*
 * Closes the toolbar selector for a web page. The data string becomes the button's text, and the
 * button found under key_selector is marked selected before performClick, so the listener
 * SelectorCreateHandler installs toggles it off and calls the page's close function. Without a
 * toolbar or that button, nothing happens.
 */
package com.alveza.sixapp.WebView.JS.JShandler;

import android.view.View;
import android.widget.TextView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.WebView.JS.XRKJSBridge;

public class SelectorCloseHandler extends XRKJSBridge.NativeHandler {
    @Override
    public XRKJSBridge.JSObject call(XRKJSBridge xrkjsBridge, String data) {
        closeSelector(xrkjsBridge, data);
        return null;
    }

    public void closeSelector(XRKJSBridge bridge, String label) {
        View selectorView = bridge.getToolbar() == null ? null : bridge.getToolbar().findButton("key_selector");
        if (selectorView != null) {
            selectorView.setSelected(true);
            ((TextView) selectorView.findViewById(R.id.toolbar_action_tx)).setText(label);
            selectorView.performClick();
        }
    }
}
