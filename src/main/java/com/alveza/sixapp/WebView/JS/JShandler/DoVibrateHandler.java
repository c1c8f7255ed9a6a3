/*
 * Bridge handler that parses a duration in milliseconds and vibrates the device for that long when
 * a vibrator exists; it always returns null.
 */
package com.alveza.sixapp.WebView.JS.JShandler;

import android.os.Vibrator;

import com.alveza.sixapp.WebView.JS.XRKJSBridge;

public class DoVibrateHandler extends XRKJSBridge.NativeHandler {


    @Override
    public XRKJSBridge.JSObject call(XRKJSBridge bridge, String jsonString) {

        if (null == bridge || null == bridge.getContext()) {
            return null;
        }

        JSVibratorInfo info = XRKJSBridge.JSObject.fromJsonString(jsonString, JSVibratorInfo.class);
        // An unparsable parameter skips vibrating.
        if(info == null) return  null;

        Vibrator vibrator = (Vibrator) bridge.getContext().getSystemService(bridge.getContext().VIBRATOR_SERVICE);
        // A null service or a device without vibration hardware is skipped silently; a duration
        // that was never set stays 0.
        if(vibrator!= null && vibrator.hasVibrator()){
            vibrator .vibrate(info.duration);
        }

        return null;
    }

    public static class JSVibratorInfo extends XRKJSBridge.JSObject
    {
        public long duration;   //震动多少毫秒
    }
}
