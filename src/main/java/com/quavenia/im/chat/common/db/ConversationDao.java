package com.quavenia.im.chat.common.db;

import com.quavenia.im.chat.common.message.JXConversation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The conversations kept on the device, one a trader (suborg id).
 */
public class ConversationDao {
    private final Map<String, JXConversation> conversations = new ConcurrentHashMap<String, JXConversation>();

    /**
     * Keeps the conversation as it is now (its session, status and skills).
     */
    public void update(JXConversation conversation) {
        if (conversation != null && conversation.getSuborgId() != null) {
            conversations.put(conversation.getSuborgId(), conversation);
        }
    }

    public JXConversation find(String suborgId) {
        return suborgId == null ? null : conversations.get(suborgId);
    }

    public List<JXConversation> findAll() {
        return new ArrayList<JXConversation>(conversations.values());
    }
}
