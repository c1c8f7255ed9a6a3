/*
 * Relays message happenings to the listeners of JXImManager.Message: each method wraps the message
 * in an event of its own kind and hands it to Message.notifyEvent.
 */
package com.quavenia.im.chat.manager;

import com.quavenia.im.chat.common.message.JXMessage;

/**
 * Tells the listeners of JXImManager.Message what happened to messages.
 */
public class JXEventNotifierManager {
    private static final JXEventNotifierManager instance = new JXEventNotifierManager();

    public static JXEventNotifierManager getInstance() {
        return instance;
    }

    public void notifyNewMessage(JXMessage message) {
        JXImManager.Message.getInstance().notifyEvent(JXEventNotifier.Event.MESSAGE_NEW, message);
    }

    /**
     * A revoke reaches listeners as MESSAGE_REVOKE; nothing in any conversation is changed here.
     */
    public void notifyMessageRevoked(JXMessage message) {
        JXImManager.Message.getInstance().notifyEvent(JXEventNotifier.Event.MESSAGE_REVOKE, message);
    }
}
