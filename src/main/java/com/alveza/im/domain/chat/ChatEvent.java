/*
 * Chat event whose payload is a Notification. The two-argument constructor passes a null
 * notification through the three-argument one.
 */
package com.alveza.im.domain.chat;

import com.alveza.im.domain.entity.Notification;

public class ChatEvent extends BaseEvent<Notification> {
    public ChatEvent(int code, String message,Notification notification) {
        super(code, message,notification);
    }
    public ChatEvent(int code, String message) {
        this(code, message,null);
    }
}
