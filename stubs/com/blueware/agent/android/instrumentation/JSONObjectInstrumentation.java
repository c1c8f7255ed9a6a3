// Stand-in for the OneAPM (blueware) agent's woven JSONObject constructor; it hands on to
// org.json.JSONObject.
package com.blueware.agent.android.instrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONObjectInstrumentation {
    public static JSONObject init(String json) throws JSONException {
        return new JSONObject(json);
    }
}
