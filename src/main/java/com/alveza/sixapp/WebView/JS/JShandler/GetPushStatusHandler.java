/*
 * Reports whether the user allows notifications for the app, checked through
 * NotificationManagerCompat on the application instance, and returns it to the page as data set to
 * 1 or 0 in a PushStatus object.
 */
package com.alveza.sixapp.WebView.JS.JShandler;

import androidx.core.app.NotificationManagerCompat;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.WebView.JS.XRKJSBridge;
import com.alveza.sixapp.XRKApplicationLike;

public class GetPushStatusHandler extends XRKJSBridge.NativeHandler {

    @Override
    public XRKJSBridge.JSObject call(XRKJSBridge jsBridge, String params) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(XRKApplicationLike.getInstance());
        //status 1：开启，0：未开启
        int status = manager.areNotificationsEnabled() ? 1 : 0;
        return new PushStatus(status);
    }

    public class PushStatus extends XRKJSBridge.JSObject {
        @SerializedName("data")
        public int data;

        public PushStatus(int data) {
            this.data = data;
        }
    }

}
