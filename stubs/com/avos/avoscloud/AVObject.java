// Stand-in for LeanCloud's com.avos.avoscloud.AVObject: a local store of named values. Saving
// keeps the object on this device (in the app's shared preferences, as JSON); nothing is sent to a
// cloud.
package com.avos.avoscloud;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AVObject {
    private static final String STORE = "avoscloud_objects";
    protected final String className;
    protected String objectId;
    protected final Map<String, Object> values = new LinkedHashMap<>();

    public AVObject(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    public String getObjectId() {
        return objectId;
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public List getList(String key) {
        Object v = values.get(key);
        return v instanceof List ? (List) v : null;
    }

    @SuppressWarnings("unchecked")
    public void addUnique(String key, Object value) {
        List<Object> list = getList(key);
        if (list == null) values.put(key, list = new ArrayList<>());
        if (!list.contains(value)) list.add(value);
    }

    public void removeAll(String key, Collection<?> toRemove) {
        List list = getList(key);
        if (list != null) list.removeAll(toRemove);
    }

    public void saveInBackground() {
        final Context context = AVOSCloud.applicationContext;
        if (context == null) return;
        // This stub makes the object id from a random UUID, while LeanCloud's server assigns it on
        // the first save.
        if (objectId == null) objectId = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
        final String json = toJson().toString();
        final String key = className + "/" + objectId;
        new Thread(() -> prefs(context).edit().putString(key, json).apply()).start();
    }

    JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            for (Map.Entry<String, Object> e : values.entrySet()) {
                Object v = e.getValue();
                o.put(e.getKey(), v instanceof Collection ? new JSONArray((Collection<?>) v) : v);
            }
        } catch (Exception ignored) {
        }
        return o;
    }

    boolean load(String id) {
        Context context = AVOSCloud.applicationContext;
        if (context == null || id == null) return false;
        String json = prefs(context).getString(className + "/" + id, null);
        if (json == null) return false;
        try {
            JSONObject o = new JSONObject(json);
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                Object v = o.get(k);
                if (v instanceof JSONArray) {
                    List<Object> list = new ArrayList<>();
                    for (int i = 0; i < ((JSONArray) v).length(); i++) list.add(((JSONArray) v).get(i));
                    v = list;
                }
                values.put(k, v);
            }
            objectId = id;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }
}
