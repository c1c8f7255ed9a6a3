// Stand-in for the obfuscated name org.c.a_2, which the app's code uses as org.json's JSONArray
// (a() = length, a(v) = put, d(i) = getJSONObject). It hands every call on to the platform's
// org.json.JSONArray.
package org.c;

import org.json.JSONArray;
import org.json.JSONException;

public class a_2 {
    final JSONArray array;

    public a_2() {
        array = new JSONArray();
    }

    a_2(JSONArray array) {
        this.array = array;
    }

    public int a() {
        return array.length();
    }

    public a_2 a(Object value) {
        array.put(c_2.unwrap(value));
        return this;
    }

    public c_2 d(int index) throws b_2 {
        try {
            return new c_2(array.getJSONObject(index));
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    @Override
    public String toString() {
        return array.toString();
    }
}
