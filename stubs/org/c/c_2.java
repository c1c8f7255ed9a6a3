// Stand-in for the obfuscated name org.c.c_2, which the app's code uses as org.json's JSONObject
// (a = put, b = put of an int, o = optString, e = getJSONArray, h = getString, g = getLong,
// j = isNull). It hands every call on to the platform's org.json.JSONObject.
package org.c;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class c_2 {
    final JSONObject json;

    public c_2() {
        json = new JSONObject();
    }

    public c_2(String source) throws b_2 {
        try {
            json = new JSONObject(source);
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    c_2(JSONObject json) {
        this.json = json;
    }

    static Object unwrap(Object value) {
        if (value instanceof c_2) return ((c_2) value).json;
        if (value instanceof a_2) return ((a_2) value).array;
        return value;
    }

    public c_2 a(String name, Object value) throws b_2 {
        try {
            json.put(name, unwrap(value));
        } catch (JSONException e) {
            throw new b_2(e);
        }
        return this;
    }

    public c_2 b(String name, int value) throws b_2 {
        try {
            json.put(name, value);
        } catch (JSONException e) {
            throw new b_2(e);
        }
        return this;
    }

    public String o(String name) {
        return json.optString(name);
    }

    public a_2 e(String name) throws b_2 {
        try {
            JSONArray array = json.getJSONArray(name);
            return new a_2(array);
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    public String h(String name) throws b_2 {
        try {
            return json.getString(name);
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    public long g(String name) throws b_2 {
        try {
            return json.getLong(name);
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    public boolean j(String name) {
        return json.isNull(name);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
