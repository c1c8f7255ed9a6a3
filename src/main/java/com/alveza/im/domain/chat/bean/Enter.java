/*
 * Request bean that turns uid and rid, with fixed version fields, into a JSONObject.
 */
package com.alveza.im.domain.chat.bean;

import com.alveza.im.config.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class Enter extends Base {
    public String uid;
    public String rid;
    public String version;
    public String client_version;

    public Enter(String uid, String rid) {
        this.uid = uid;
        this.rid = rid;
    }

    @Override
    public JSONObject toJSONObject() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("rid", rid);
            jsonObject.put("uid", uid);
            // The protocol version is the literal 1.0, and client_version comes from
            // Constants.APP_VERSION.
            jsonObject.put("version", "1.0");
            jsonObject.put("client_version", Constants.APP_VERSION);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a put throws JSONException and its stack trace is printed, so callers
        // get null.
        return null;
    }

}
