package com.alveza.data.core.http.response;

/**
 * A failed request: the HTTP status code (or a negative code for network and parse failures)
 * and the message.
 */
public class HttpError {
    public static final int ERROR_NETWORK = -1;
    public static final int ERROR_PARSE = -2;

    private final int code;
    private final String message;

    public HttpError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "HttpError{code=" + code + ", message=" + message + "}";
    }
}
