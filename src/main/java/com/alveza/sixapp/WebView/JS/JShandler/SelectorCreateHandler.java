/*
 * Builds the toolbar selector button a web page asks for, from JSON holding a label and the names
 * of an open and a close JS function. createSelector clears the toolbar, adds one icon button at
 * position 0 and registers it under key_selector, the key the open and close handlers look up.
 * Each click flips the button's selected state and calls closeFunName when it was selected, or
 * openFunName when it was not, always passing the label given at creation.
 */
package com.alveza.sixapp.WebView.JS.JShandler;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.annotations.SerializedName;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.sixapp.R;
import com.alveza.sixapp.WebView.JS.JShandler.BaseJSHandler.BaseWebToolbarHandler;
import com.alveza.sixapp.WebView.JS.XRKJSBridge;
import com.alveza.sixapp.WebView.ToolbarAction;

public class SelectorCreateHandler extends BaseWebToolbarHandler {

    @Override
    public XRKJSBridge.JSObject call(final XRKJSBridge xrkjsBridge, String data) {
        // A parse failure leaves the toolbar unchanged.
        JSCreateSelectorObject selectorObject = XRKJSBridge.JSObject.fromJsonString(data, JSCreateSelectorObject.class);
        if (selectorObject != null) {
            createSelector(xrkjsBridge, selectorObject);
        }
        return null;
    }

    public class JSCreateSelectorObject extends XRKJSBridge.JSObject {
        @SerializedName("label")
        public String label;

        @SerializedName("openFunName")
        public String openFunName;

        @SerializedName("closeFunName")
        public String closeFunName;

        public JSCreateSelectorObject setData(String label, String openFunName, String closeFunName) {
            this.label = label;
            this.openFunName = openFunName;
            this.closeFunName = closeFunName;
            return this;
        }
    }

    public void createSelector(final XRKJSBridge bridge, final JSCreateSelectorObject object) {
        // Without a toolbar, nothing is cleared or added.
        if (bridge.getToolbar() == null) {
            return;
        }
        clearToolbar(bridge);
        ToolbarAction action = new ToolbarAction(object.label);
        action.icon = ContextCompat.getDrawable(bridge.getContext(), R.drawable.common_select_btn_icon);
        View actionView = bridge.getToolbar().addButton(0, action, new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The label comes from the creation object, so text later set by the open or close
                // handler does not change what the page receives.
                String label = object.label;
                if (view instanceof TextView) {
                    ((TextView) view).getText();
                }
                // Selected means open, so a click on a selected button closes it.
                if (view.isSelected()) {
                    view.setSelected(false);
                    bridge.callHandler(object.closeFunName, label);
                } else {
                    view.setSelected(true);
                    bridge.callHandler(object.openFunName, label);
                }
                // The listener is optional and is told of every click, whether it opens or closes.
                if (bridge.getCallHandlerListener() != null) {
                    bridge.getCallHandlerListener().onSelectorClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        bridge.getToolbar().putView("key_selector", actionView);
    }

}
