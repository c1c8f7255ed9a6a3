package com.quavenia.im.chat.common.http;

import java.io.IOException;
import java.util.Map;

/**
 * The static way in to the SDK's HTTP client.
 */
public class JXHttpClientManager {

    public static JXResponseEntity request(String url, Map<String, String> headers, String body, String method)
            throws IOException {
        return JXHttpClient.getInstance().request(url, headers, body, method);
    }
}
