/*
 * Parses the page's JSON into a BackAndCloseButtonStatus holding an int status and returns it
 * synchronously to the bridge; empty data returns null. JSResult and JSHolderAction nest an int
 * action under a data field, and BACK_AND_CLOSE_CALLBACK names a JS function.
 */
package com.alveza.sixapp.WebView.JS.JShandler;

import com.google.gson.annotations.SerializedName;
import com.alveza.base.util.GsonUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.WebView.JS.XRKJSBridge;

public class SetBackAndCloseButtonStatusHandler extends XRKJSBridge.NativeHandler {
    public static final String BACK_AND_CLOSE_CALLBACK = "onBackAndCloseHolder";

    @Override
    public XRKJSBridge.JSObject call(XRKJSBridge xrkjsBridge, String data) {
        if (StringUtils.isEmpty(data)) {
            return null;
        }
        return GsonUtils.fromJson(data, BackAndCloseButtonStatus.class);
    }

    public static class BackAndCloseButtonStatus extends XRKJSBridge.JSObject {
        /**
         * Gson leaves status at 0 when the key is absent from the JSON.
         */
        @SerializedName(value = "status")
        public int status;
    }

    public static class JSResult extends XRKJSBridge.JSObject {
        public JSHolderAction data;

        public JSResult(int action) {
            this.data = new JSHolderAction(action);
        }
    }

    public static class JSHolderAction {
        int action;

        public JSHolderAction(int action) {
            this.action = action;
        }
    }

}
