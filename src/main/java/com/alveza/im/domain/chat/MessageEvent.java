/*
 * Event carrying a Message as payload. The two-argument form relies on BaseEvent's two-argument
 * constructor for the empty case.
 */
package com.alveza.im.domain.chat;

import com.alveza.im.domain.entity.Message;

public class MessageEvent extends BaseEvent<Message> {
    public MessageEvent(int code, String message,Message data) {
        super(code, message,data);
    }
    public MessageEvent(int code, String message) {
        super(code, message);
    }
}
