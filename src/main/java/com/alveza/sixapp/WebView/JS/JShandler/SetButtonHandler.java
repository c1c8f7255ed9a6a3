/*
 * Lets the web page put a toolbar switch on screen that shows and changes a flag stored globally
 * in ZdbCacheManager. call decodes the params into a string map and passes it to setButton, which
 * needs a toolbar, a "presentation" entry and a logged-in account. setButton rebuilds the switcher
 * button, stores its view under "key_setButtons", and wires a click listener and a toggle
 * listener. Each toggle change writes the flag and calls the page handler named in "presentation".
 * The current flag is also sent to that handler once, straight away.
 */
package com.alveza.sixapp.WebView.JS.JShandler;

import android.view.View;
import android.widget.CompoundButton;

import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.WebView.JS.XRKJSBridge;
import com.alveza.sixapp.WebView.ToolbarActionSwitcher;
import com.alveza.sixapp.managers.ZdbCacheManager;
import com.alveza.sixapp.ui.widget.ToggleButton;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SetButtonHandler extends XRKJSBridge.NativeHandler {

    @Override
    public XRKJSBridge.JSObject call(XRKJSBridge bridge, String params) {
        // The params are read as a JSON object whose keys and values are strings.
        Map<String, String> options = (Map<String, String>) XRKJSBridge.JSObject.fromJsonString(params, new TypeToken<Map<String, String>>() {}.getType());
        setButton(bridge, options);
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setButton(final XRKJSBridge bridge, Map<String, String> options) {
        // When a prerequisite is missing the method returns without a word, so the page gets no
        // callback at all.
        if(null==bridge.getToolbar() || null==options){
            return;
        }
        String action = options.get("presentation");
        if(null==action){
            return;
        }

        if(!AccountManager.getInstance().isLoggedIn()){
            return;
        }

        // This value is read once. It sets the toggle's starting state and is the first state
        // reported to the page.
        final boolean isShow = ZdbCacheManager.getInstance().isGlobalFlag();

        //设置按钮
        final ToolbarActionSwitcher toolbarActionSwitcher = new ToolbarActionSwitcher(bridge.getContext().getResources().getString(R.string.presentation));
        // Removal with an equal switcher is asked for before the new one is added, so that a
        // repeated call from the page does not just add a second switcher beside the first.
        bridge.getToolbar().removeButton(toolbarActionSwitcher);
        final View view = bridge.getToolbar().addButton(0, toolbarActionSwitcher, null);
        bridge.getToolbar().putView("key_setButtons", view);
        final ToggleButton toggleButton = (ToggleButton)view.findViewById(R.id.tgb_show);
        toggleButton.setIconColor(1);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The toggle is set to the opposite of the stored flag, not of its own state, so
                // it stays in step with the cache. For example, if the flag is true this calls
                // setChecked(false), and the change listener then stores false.
                toggleButton.setChecked(!ZdbCacheManager.getInstance().isGlobalFlag());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        if(toggleButton != null){
            toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                @SensorsDataInstrumented
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The optional bridge listener is told before the flag is written.
                    if(bridge.getCallHandlerListener() != null) {
                        bridge.getCallHandlerListener().onZdbToggle();
                    }
                    // A fixed position label and the current page URL are passed only for the
                    // trace annotations. The flag update and the page callback happen inside
                    // onCheckChange.
                    onCheckChange("商品详情页", bridge.getWebView().getUrl(), isChecked);
                    SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                }

                // Annotated so the trace aspects record each toggle
                @EventTrace(paramsK = "type", paramsV = "detail", value = "app-super_show")
                @SensorsTrace("hide_promotion_fee")
                private void onCheckChange(@SensorsTraceParam("position") String position, @SensorsTraceParam("url") String url, @EventTraceParam(selector = {"1","0"}, value = "position")@SensorsTraceParam("later_status") boolean isChecked){
                    // The new state is saved first, then sent to the page through the handler
                    // named by "presentation".
                    ZdbCacheManager.getInstance().setGlobalFlag(isChecked);
                    bridge.callHandler(action, isChecked);
                }
            });
            // This runs after the listener is attached, so any change callback it fires stores the
            // same value and notifies the page.
            toggleButton.setChecked(isShow);
        }
        // The starting state is reported to the page even when no toggle view was found.
        bridge.callHandler(action, isShow);
    }

}
