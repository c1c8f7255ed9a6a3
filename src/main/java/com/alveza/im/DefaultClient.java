package com.alveza.im;

/**
 * The app's login token, sent to the IM web API as X-APP-TOKEN.
 */
public class DefaultClient {
    private static String token = "";

    public static String getToken() {
        return token;
    }

    public static void setToken(String appToken) {
        token = appToken == null ? "" : appToken;
    }
}
