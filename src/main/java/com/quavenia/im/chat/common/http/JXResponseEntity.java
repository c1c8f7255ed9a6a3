package com.quavenia.im.chat.common.http;

/**
 * The answer of a REST request: the HTTP status and the body text.
 */
public class JXResponseEntity {
    private final int code;
    private final String body;

    public JXResponseEntity(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }
}
