package com.alveza.data.core.http.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson of the HTTP layer.
 */
public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /** Returns null when the text does not parse. */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            LogUtil.e("GsonUtils", "parse failed: " + e);
            return null;
        }
    }

    /** Returns null when the text does not parse. */
    public static <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            LogUtil.e("GsonUtils", "parse failed: " + e);
            return null;
        }
    }
}
