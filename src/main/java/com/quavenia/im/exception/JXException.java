package com.quavenia.im.exception;

/**
 * A failure of the customer-service SDK, with its error code (9999 when none is given).
 */
public class JXException extends Exception {
    private int errorCode = 9999;

    public JXException() {
        super();
    }

    public JXException(String message) {
        super(message);
    }

    public JXException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "JXException{code=" + errorCode + ", message=" + getMessage() + "}";
    }
}
