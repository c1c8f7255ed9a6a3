package com.alveza.im.mamager;

import com.google.gson.Gson;

/**
 * One Gson for the IM manager's answers; text that is not JSON of the class gives null.
 */
public class GsonWrapper {
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
