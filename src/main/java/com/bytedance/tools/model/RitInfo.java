package com.bytedance.tools.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ad slot (rit) of the test tool: its id, ad type and mediation config, passed between
 * screens as JSON text.
 */
public class RitInfo {
    public String id;
    public String adType;
    public String config;

    public String toExtra() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("ad_type", adType);
            json.put("config", config);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }

    /** Read back from toExtra's text; null when it does not parse. */
    public static RitInfo fromExtra(String extra) {
        if (extra == null) return null;
        try {
            JSONObject json = new JSONObject(extra);
            RitInfo info = new RitInfo();
            info.id = json.optString("id", null);
            info.adType = json.optString("ad_type", null);
            info.config = json.optString("config", null);
            return info;
        } catch (JSONException e) {
            return null;
        }
    }
}
