package com.quavenia.im.kurento;

/**
 * A call that can't be made or taken: 0 a missing agent or session, 2 the client is busy.
 */
public class JXCallException extends Exception {
    private final int code;

    public JXCallException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "JXCallException{code=" + code + ", message=" + getMessage() + "}";
    }
}
