package com.quavenia.im.chat.common.db;

import com.quavenia.im.chat.common.message.JXMessage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The messages kept on the device, by message id.
 */
public class MessageDao {
    private static final Map<String, JXMessage> messages = new ConcurrentHashMap<>();

    public static void saveMessage(JXMessage message) {
        if (message != null && message.getMessageId() != null) {
            messages.put(message.getMessageId(), message);
        }
    }

    /**
     * Replaces the stored copy (for example when a message was revoked).
     */
    public static void updateMessage(JXMessage message) {
        saveMessage(message);
    }

    public static JXMessage getMessage(String messageId) {
        return messageId == null ? null : messages.get(messageId);
    }
}
