/*
 * An event with only a code and a message, both passed straight to the BaseEvent constructor.
 */
package com.alveza.sixapp.controller.event;

public class ChatLoginEvent extends BaseEvent {
    public ChatLoginEvent(int code, String message) {
        super(code, message);
    }
}
