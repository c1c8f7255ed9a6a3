/*
 * Converts between JSON text and objects through one shared Gson instance.
 */
package com.alveza.sixapp.util;

import com.google.gson.Gson;

public class JsonUtil {
    private static final Gson gson = new Gson();

    /**
     * Null for null or unreadable JSON.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        try {
            // Any exception Gson throws, whether from a syntax error or a type mismatch, is
            // caught, so callers only ever see null.
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        // Gson writes a null object as the text "null".
        return gson.toJson(object);
    }
}
