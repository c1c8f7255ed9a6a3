/*
 * Keeps one shared Gson instance, built with HTML escaping turned off, for turning objects into
 * JSON and JSON back into objects. Each fromJson overload catches any exception, logs it through
 * LogUtil.print and returns null, so a null result can mean bad input or a JSON null. isValidJson
 * parses with the same instance and reports only whether the text is exactly one well-formed JSON
 * value.
 */
package com.alveza.base.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Type;

/**
 * Gson 工具类
 */
public class GsonUtils {
    /**
     * Gson instances can be used from several threads at once, so one static instance serves every
     * caller. With escaping off, characters such as < > & are written as they are.
     */
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public static Gson getGson() {
        return GSON;
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /** 解析失败时返回 null */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            LogUtil.print(e);
            return null;
        }
    }

    /** 解析失败时返回 null */
    public static <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            LogUtil.print(e);
            return null;
        }
    }

    /** 解析失败时返回 null */
    public static <T> T fromJson(Reader reader, Class<T> clazz) {
        try {
            return GSON.fromJson(reader, clazz);
        } catch (Exception e) {
            LogUtil.print(e);
            return null;
        }
    }

    public static boolean isValidJson(String json) {
        // Null, empty and whitespace-only text is rejected before any parsing.
        if (json == null || json.trim().length() == 0) return false;
        try {
            JsonReader reader = new JsonReader(new StringReader(json));
            // Strict mode rejects extras such as comments, single quotes and unquoted names.
            reader.setLenient(false);
            GSON.getAdapter(JsonElement.class).read(reader);
            // Parsing stops after the first value. Trailing text, as in "{} x", makes peek throw
            // or return another token, and both give false.
            return reader.peek() == JsonToken.END_DOCUMENT;
        } catch (Exception e) {
            return false;
        }
    }
}
