/*
 * Removes toolbar buttons named by the page. The params are a JSON array of strings. Only
 * "presentation" is acted on, by removing the switcher labelled with the presentation string
 * resource.
 */
package com.alveza.sixapp.WebView.JS.JShandler;

import com.google.gson.reflect.TypeToken;
import com.alveza.sixapp.R;
import com.alveza.sixapp.WebView.JS.XRKJSBridge;
import com.alveza.sixapp.WebView.JS.XRKJSBridge.JSObject;
import com.alveza.sixapp.WebView.ToolbarActionSwitcher;

import java.util.List;

public class RemoveButtonHandler extends XRKJSBridge.NativeHandler {

    @Override
    public JSObject call(XRKJSBridge bridge, String data) {
        // The TypeToken makes Gson build a List<String> from the JSON array.
        List<String> items = JSObject.fromJsonString(data, new TypeToken<List<String>>() {}.getType());
        if (items.contains("presentation")) {
            // With no toolbar there is nothing to remove, so the request is ignored.
            if (bridge.getToolbar() != null) {
                ToolbarActionSwitcher switcher = new ToolbarActionSwitcher(
                        bridge.getContext().getResources().getString(R.string.presentation));
                bridge.getToolbar().removeButton(switcher);
            }
        }
        return null;
    }
}
