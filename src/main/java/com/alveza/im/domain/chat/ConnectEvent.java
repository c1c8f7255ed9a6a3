/*
 * Event whose payload is a ChatServerEntry host and port. The two-argument constructor leaves the
 * payload to BaseEvent's own two-argument constructor.
 */
package com.alveza.im.domain.chat;

import com.alveza.im.domain.entity.ChatServerEntry;

public class ConnectEvent extends BaseEvent<ChatServerEntry> {
    public ConnectEvent(int code, String message,ChatServerEntry entry) {
        super(code, message,entry);
    }

    public ConnectEvent(int code, String message) {
        super(code, message);
    }
}
