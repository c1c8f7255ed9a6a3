/*
 * Bridge handler that parses its parameter into ContentGetInfo and posts it, wrapped in
 * ContentGetEvent, on the default EventBus, so whichever subscriber listens for that event does
 * the work. parseInfo performs the same parse for outside callers; call parses inline and returns
 * null.
 */
package com.alveza.sixapp.WebView.JS.JShandler;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.WebView.JS.XRKJSBridge;

import org.greenrobot.eventbus.EventBus;

public class ContentGetHandler extends XRKJSBridge.NativeHandler {

    public ContentGetInfo parseInfo(String param) {
        return XRKJSBridge.JSObject.fromJsonString(param,ContentGetHandler.ContentGetInfo.class);
    }


    @Override
    public XRKJSBridge.JSObject call(XRKJSBridge bridge, String parameter) {
        ContentGetInfo info = XRKJSBridge.JSObject.fromJsonString(parameter,ContentGetHandler.ContentGetInfo.class);
        if(info != null){
            // Nothing is posted when parsing yields null.
            EventBus.getDefault().post(new ContentGetEvent(info));
        }

        return null;
    }

    public class ContentGetEvent
    {
        public ContentGetInfo info;

        public ContentGetEvent(ContentGetInfo info) {
            this.info = info;
        }
    }

    public class ContentGetInfo extends XRKJSBridge.JSObject {

        @SerializedName("type")
        public String type;

        public static final String Type_Custom = "customer";

        /**
         * 判断是不是客户
         */
        public boolean isTypeForCustom() {
            // type must be non-null, because equals is called on it; a message without type throws
            // NullPointerException here.
            return type.equals(Type_Custom);
        }
    }
}
