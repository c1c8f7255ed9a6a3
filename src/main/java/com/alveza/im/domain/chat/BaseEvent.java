/*
 * Immutable event value: the constructors set the code, message and optional payload once, and the
 * getters only return them.
 */
package com.alveza.im.domain.chat;

import com.alveza.im.domain.ChatService;

/**
 * A chat service event: a code from ChatService.Event, its message and an optional payload.
 */
public class BaseEvent<T> implements ChatService.Event<T> {
    private final int code;
    private final String message;
    private final T data;

    public BaseEvent(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    /**
     * Delegates with null data, so getData returns null for events made this way.
     */
    public BaseEvent(int code, String message) {
        this(code, message, null);
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public T getData() {
        return data;
    }
}
