// Stand-in for Umeng push's com.umeng.message.entity.UMessage: a push message read from its JSON
// (msg_id, body.title, body.text, and "custom" from the body or the top level).
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UMessage {
    public String msg_id;
    public String title;
    public String text;
    public String custom;
    private final JSONObject raw;

    public UMessage(JSONObject json) throws JSONException {
        raw = json;
        msg_id = json.optString("msg_id");
        JSONObject body = json.optJSONObject("body");
        if (body != null) {
            title = body.optString("title");
            text = body.optString("text");
            custom = body.optString("custom", null);
        }
        if (custom == null) custom = json.optString("custom", null);
    }

    public JSONObject getRaw() {
        return raw;
    }
}
