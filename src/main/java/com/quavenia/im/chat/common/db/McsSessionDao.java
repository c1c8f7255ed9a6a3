package com.quavenia.im.chat.common.db;

import android.text.TextUtils;

import com.quavenia.im.chat.common.factory.JXEntityFactory;
import com.quavenia.im.chat.common.message.JXConversation;

/**
 * The customer-service sessions kept on the device: each stored conversation holds its current
 * session id, queue (skills id) and status.
 */
public class McsSessionDao {

    /**
     * Sets the status of the stored session; gives the number of sessions changed (0 or 1).
     */
    public static int updateSessionStatus(String suborgId, String sessionId, JXConversation.SessionStatus status) {
        JXConversation conversation = JXEntityFactory.getInstance().getConversationDao().find(suborgId);
        if (conversation == null || !TextUtils.equals(conversation.getSessionId(), sessionId)) {
            return 0;
        }
        conversation.setSessionStatus(status);
        return 1;
    }

    /**
     * The skills id of the stored session, or null when no stored conversation has that session.
     */
    public String querySkillsId(String sessionId) {
        for (JXConversation conversation : JXEntityFactory.getInstance().getConversationDao().findAll()) {
            if (sessionId != null && sessionId.equals(conversation.getSessionId())) {
                return conversation.getSkillsId();
            }
        }
        return null;
    }
}
