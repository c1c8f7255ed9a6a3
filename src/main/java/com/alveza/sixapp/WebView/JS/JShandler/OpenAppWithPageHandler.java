/*
 * Opens a page inside another installed app at the page's request. The JSON params supply a
 * package name and a page URL; if that package is installed, its route activity is started with
 * the URL as the intent data. The reply's data is 1 when the app exists and 0 when parsing fails
 * or the package is missing.
 */
package com.alveza.sixapp.WebView.JS.JShandler;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.annotations.SerializedName;
import com.alveza.base.util.AndroidUtils;
import com.alveza.sixapp.WebView.JS.XRKJSBridge;
import com.alveza.sixapp.WebView.JS.XRKJSBridge.JSObject;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenAppWithPageHandler extends XRKJSBridge.NativeHandler {


    @Override
    public JSObject call(XRKJSBridge bridge, String params) {
        String packageName = "";
        String pageUrl = "";
        try {
            JSONObject jsonObject = new JSONObject(params);
            packageName = jsonObject.getString("packageName");
            pageUrl = jsonObject.getString("pageUrl");
        } catch (JSONException e) {
            // A malformed payload or a missing key makes getString throw, so the call reports 0
            // before the context is touched.
            return new OpenStatus(0);
        }

        boolean isExist = AndroidUtils.isAppExist(bridge.getContext(), packageName);

        int status;
        if (isExist) {
            status = 1;
        } else {
            status = 0;
        }
        if (isExist) {
            // The target activity sits at a fixed path under the package, e.g. package a.b gives
            // a.b.ui.activity.RouteActivity.
            String className = packageName + ".ui.activity.RouteActivity";

            Intent intent = new Intent();
            intent.setComponent(new ComponentName(packageName, className));
            intent.setAction(Intent.ACTION_VIEW);
            // NEW_TASK lets startActivity work from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(pageUrl));
            bridge.getContext().startActivity(intent);
        }

        return new OpenStatus(status);
    }

    public static class OpenStatus extends JSObject {

        /**
         * Serialized as "data": 1 means the app was found and launched, 0 means it was not.
         */
        @SerializedName("data")
        public int data;

        public OpenStatus(int status) {
            data = status;
        }
    }
}
