/*
 * Opens the toolbar selector for a web page. The data string becomes the button's text, and the
 * button under key_selector is marked unselected before performClick, so the listener
 * SelectorCreateHandler installs selects it and calls the page's open function. A missing toolbar
 * or button does nothing.
 */
package com.alveza.sixapp.WebView.JS.JShandler;

import android.view.View;
import android.widget.TextView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.WebView.JS.XRKJSBridge;

public class SelectorOpenHandler extends XRKJSBridge.NativeHandler {

    @Override
    public XRKJSBridge.JSObject call(XRKJSBridge xrkjsBridge, String data) {
        openSelector(xrkjsBridge, data);
        return null;
    }

    public void openSelector(XRKJSBridge bridge, String label) {
        if (bridge.getToolbar() == null) {
            return;
        }
        View selectorView = bridge.getToolbar().findButton("key_selector");
        if (selectorView != null) {
            selectorView.setSelected(false);
            ((TextView) selectorView.findViewById(R.id.toolbar_action_tx)).setText(label);
            selectorView.performClick();
        }
    }
}
