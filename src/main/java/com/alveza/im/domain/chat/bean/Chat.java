/*
 * Chat message bean filled by Gson, where the text may arrive under content or msg and the button
 * label under btn_text. It can be turned back into a JSONObject for sending.
 */
package com.alveza.im.domain.chat.bean;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class Chat {
    public int    code;
    @SerializedName(value = "content",alternate = "msg")
    public String content;
    public String rid;
    public String from;
    public String target;
    public String time;
    @SerializedName(value = "btn_text")
    public String btnText;
    /**
     * Writes content, target, rid and from; code and time are never written, and null is returned
     * if a put throws.
     */
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("content", content);
            jsonObject.put("target", target);
            jsonObject.put("rid", rid);
            jsonObject.put("from", from);
            // The key is written only when a label is set, and its output name is btnText rather
            // than the btn_text read on input.
            if (btnText != null) {
                jsonObject.put("btnText", btnText);
            }
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
