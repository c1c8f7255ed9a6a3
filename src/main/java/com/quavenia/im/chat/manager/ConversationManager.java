package com.quavenia.im.chat.manager;

import com.quavenia.im.chat.common.message.JXConversation;
import com.quavenia.im.chat.common.message.JXMessage;

/**
 * The SDK's inner view of the conversations (see JXImManager.Conversation).
 */
public class ConversationManager {
    private static final ConversationManager instance = new ConversationManager();

    public static ConversationManager getInstance() {
        return instance;
    }

    public static JXConversation getConversation(String suborgId, JXMessage.ChatType chatType) {
        return JXImManager.Conversation.getInstance().getConversation(suborgId, chatType);
    }
}
