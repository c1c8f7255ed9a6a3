/*
 * Sends a JSON request through JXHttpClient, with the token of JXEntityFactory's account in an
 * X-Token header, and returns the response whatever its code.
 */
package com.quavenia.im.util;

import com.quavenia.im.chat.common.factory.JXEntityFactory;
import com.quavenia.im.chat.common.http.JXHttpClient;
import com.quavenia.im.chat.common.http.JXResponseEntity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A REST request of the signed-in visitor: JSON, with the visitor's token.
 */
public class HttpRequestUtil {

    public static JXResponseEntity request(String url, String body, String method) throws IOException {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");
        // Read on every call, so a changed token is used from the next request on.
        headers.put("X-Token", JXEntityFactory.getInstance().getAccount().getToken());
        return JXHttpClient.getInstance().request(url, headers, body, method);
    }
}
