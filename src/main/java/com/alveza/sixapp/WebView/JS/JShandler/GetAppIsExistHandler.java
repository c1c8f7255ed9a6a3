/*
 * Bridge handler that reads packageName from its JSON parameter and returns an AppExistStatus
 * whose data is 1 when AndroidUtils.isAppExist reports that package, and 0 otherwise.
 */
package com.alveza.sixapp.WebView.JS.JShandler;

import com.google.gson.annotations.SerializedName;
import com.alveza.base.util.AndroidUtils;
import com.alveza.sixapp.WebView.JS.XRKJSBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAppIsExistHandler extends XRKJSBridge.NativeHandler {
    @Override
    public XRKJSBridge.JSObject call(XRKJSBridge bridge, String parameter) {
        String packageName = "";
        // Malformed JSON or a missing packageName key is swallowed, leaving packageName as the
        // empty string, which is still passed to the check.
        try{
            JSONObject jsonObject = new JSONObject(parameter);
            packageName = jsonObject.getString("packageName");
        }catch (JSONException e){

        }

        return new AppExistStatus(AndroidUtils.isAppExist(bridge.getContext(),packageName)? 1:0);
    }

    /**
     * Carries the result under the JSON key data; it defaults to 0 but is always set by the
     * constructor.
     */
    public static class AppExistStatus extends XRKJSBridge.JSObject{
        public  AppExistStatus(int data){
            this.data =data;
        }
        @SerializedName("data")
        public  int data = 0;

    }
}
