/*
 * Holds a shared set of string key-value parameters for network routing behind a lazily created,
 * double-checked singleton. Each map access is synchronized on the instance.
 */
package com.alveza.sixapp.managers;

import java.util.HashMap;

public class NetRouteParamManager {
    private HashMap<String, String> params = new HashMap<>();

    public synchronized void putParam(String key, String value) {
        // The field starts non-null, so this and the check in getParams only rebuild the map if it
        // has been set to null.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(key, value);
    }

    public synchronized HashMap<String, String> getParams() {
        if (params == null) {
            params = new HashMap<>();
        }
        // Returns the live map rather than a copy, so callers' changes bypass the synchronized
        // methods.
        return params;
    }

    public synchronized void clearParams() {
        if (params != null) {
            params.clear();
        }
    }

////////////////////////////////////////////////////////////////////////////////
//   Singleton methods
////////////////////////////////////////////////////////////////////////////////

    private static volatile NetRouteParamManager instance = null;

    public static NetRouteParamManager getInstance() {
        if (null == instance) {
            synchronized (NetRouteParamManager.class) {
                if (null == instance) {
                    instance = new NetRouteParamManager();
                }
            }
        }
        return instance;
    }
}
