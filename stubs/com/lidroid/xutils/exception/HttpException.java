// Stand-in for xUtils 2's HttpException (the failure handed to a request callback), which no
// registry serves.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private final int code;

    public HttpException(int code, String message) {
        super(message);
        this.code = code;
    }

    public HttpException(Throwable cause) {
        super(cause);
        this.code = 0;
    }

    public int getExceptionCode() {
        return code;
    }
}
