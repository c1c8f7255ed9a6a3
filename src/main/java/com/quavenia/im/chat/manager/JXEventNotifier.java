package com.quavenia.im.chat.manager;

/**
 * One SDK event and its data (for the message events, the JXMessage).
 */
public class JXEventNotifier {

    public enum Event {
        MESSAGE_NEW, MESSAGE_OFFLINE, MESSAGE_REVOKE, MESSAGE_PUSH, MESSAGE_STATUS_CHANGED
    }

    private final Event event;
    private final Object data;

    public JXEventNotifier(Event event, Object data) {
        this.event = event;
        this.data = data;
    }

    public Event getEvent() {
        return event;
    }

    public Object getData() {
        return data;
    }
}
