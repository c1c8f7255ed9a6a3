/*
 * Opens the customer picker for a web request and sends the chosen customer back to the page. call
 * parses the request, and for a customer type with a logged-in user starts SelectCustomActivity
 * with request code 110 and sets waitingForCustom. The later onActivityResult with code 110
 * consumes that flag, reads the Serializable "custom" extra, sends it to JavaScript through
 * onReceiveContent and notifies the bridge's listener. The flag ties the result to a picker this
 * handler started.
 */
package com.alveza.sixapp.WebView.JS.JShandler;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.WebView.JS.JSentity.JSCallBackCustom;
import com.alveza.sixapp.WebView.JS.XRKJSBridge;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.custom.ui.activity.SelectCustomActivity;
import com.alveza.sixapp.router.Router;

/**
 * 类描述：打开客户选择界面，并把选中的客户回传给前端
 */
public class ContentOpenHandler extends XRKJSBridge.NativeHandler {

    /**
     * Set when the picker is launched and cleared by the first result with code 110, so a later or
     * unrelated code 110 result is not forwarded.
     */
    private boolean waitingForCustom;

    private void openContent(XRKJSBridge bridge, ContentOpenInfo info) {


        if (info.isTypeForCustom()) {

            if (AccountManager.getInstance().isLoggedIn()) {

                // The cast requires the bridge's context to be an Activity; 110 must match the
                // request code checked in onActivityResult.
                SelectCustomActivity.startSelectByName((Activity) bridge.getContext(),
                        info.name, 110);

                waitingForCustom = true;

            } else {
                // When not logged in, the default route opens instead and the flag stays false, so
                // no result is forwarded.
                Router.openDefault(bridge.getContext());
            }
        }
    }


    @Override
    public XRKJSBridge.JSObject call(XRKJSBridge bridge, String param) {
        ContentOpenInfo info = XRKJSBridge.JSObject.fromJsonString(param, ContentOpenInfo.class);
        if (info != null) {
            openContent(bridge, info);
        }

        return null;
    }

    @Override
    public void onActivityResult(XRKJSBridge bridge, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(bridge, requestCode, resultCode, data);
        if (null == bridge || null == bridge.getWebView()) {
            return;
        }

        //客户选择后的回调
        if (requestCode == 110) {
            // resultCode is not checked: any result with code 110 clears the flag, and a cancelled
            // pick simply carries no custom extra.
            if (!waitingForCustom) {
                return;
            }
            waitingForCustom = false;

            if (data != null && data.hasExtra("custom")) {
                Custom custom = (Custom) data.getSerializableExtra("custom");
                if (custom != null) {
                    sendCustomToJs(bridge, custom);
                    if (bridge.getCallHandlerListener() != null) {
                        bridge.getCallHandlerListener().onGetCustom(custom);
                    }
                }
            }
        }
    }

    /**
     * Static so other code can push a customer to the page; it does nothing when the bridge is
     * null or its web view is not valid.
     */
    public static void sendCustomToJs(XRKJSBridge bridge, Custom custom) {
        if(bridge == null||!bridge.isWebViewValid())
            return;
        JSCallBackCustom jsCallBackCustom = new JSCallBackCustom();
        jsCallBackCustom.fromCustom(custom);
        bridge.callHandler("onReceiveContent", jsCallBackCustom);
    }

    /**
     * 用于解析前端传过来的参数
     */
    public class ContentOpenInfo extends XRKJSBridge.JSObject {
        /**
         * 内容类型，如 customer
         */
        @SerializedName("type")
        public String type;

        @SerializedName("name")
        public String name;

        public static final String Type_Custom = "customer";
        /**
         * 判断是不是客户
         */
        public boolean isTypeForCustom() {
            // A missing type is not treated as a customer.
            return Type_Custom.equals(type);
        }
    }

}
