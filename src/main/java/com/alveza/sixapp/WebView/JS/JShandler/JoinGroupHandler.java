/*
 * Answers a web page's request to open a group-join page. It parses the JSON param into a key,
 * appends that key to a fixed deep-link URI and fires an ACTION_VIEW intent from the bridge's
 * context, then returns a JSObject with the outcome.
 */
package com.alveza.sixapp.WebView.JS.JShandler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.WebView.JS.XRKJSBridge;

/**
 * 类描述：h5调用加入QQ群。key 为群的 key，QQ 打开加群页；state "1" 已打开，"0" 未打开（无 key 或未装 QQ）。
 */
public class JoinGroupHandler extends XRKJSBridge.NativeHandler {

    private static final String JOIN_GROUP_URI = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D";

    @Override
    public XRKJSBridge.JSObject call(XRKJSBridge bridge, String param) {
        JoinGroupData data = XRKJSBridge.JSObject.fromJsonString(param, JoinGroupData.class);
        JoinGroupState state = new JoinGroupState();
        // Starts at "0" so that every early exit reports failure: no context, unparsable JSON, or
        // a null or empty key.
        state.state = "0";
        Context context = bridge.getContext();
        if (context != null && data != null && data.key != null && data.key.length() > 0) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(JOIN_GROUP_URI + data.key));
            // Lets startActivity work when the bridge's context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                // Set only after startActivity returns; any exception, such as no app handling the
                // scheme, leaves "0".
                state.state = "1";
            } catch (Exception e) {
                // QQ is not installed
            }
        }
        return state;
    }

    private static class JoinGroupState extends XRKJSBridge.JSObject {
        @SerializedName("state")
        public String state;
    }

    private static class JoinGroupData {
        @SerializedName("key")
        public String key;
    }
}
