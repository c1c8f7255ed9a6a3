/*
 * Wraps one shared default Gson for JSON serialization and deserialization; Gson instances are
 * thread-safe, so the static instance serves all callers.
 */
package com.alveza.im.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 负责不同形式的对象之间转换
 */
public class ModelConverter {
    static Gson mConverter = new GsonBuilder().create();

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return mConverter.fromJson(json, classOfT);
    }

    public static String toJson(Object object) {
        return mConverter.toJson(object);
    }

    public static Gson getInstance() {
        return mConverter;
    }
}
