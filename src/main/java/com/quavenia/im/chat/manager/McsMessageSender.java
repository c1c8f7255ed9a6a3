package com.quavenia.im.chat.manager;

import com.quavenia.im.chat.common.message.JXChatStateExtension;
import com.quavenia.im.chat.common.message.JXMessage;
import com.quavenia.im.chat.common.message.MessageJsonUtil;
import com.quavenia.im.chat.common.message.TextMessage;
import com.quavenia.im.util.log.JXLog;
import com.quavenia.jivesoftware.smackx.muc.MultiUserChat;
import com.quavenia.jivesoftware.smackx.workgroup.packet.SuborgIdExtension;

import org.jivesoftware.smack.packet.Message;

/**
 * Sends the visitor's messages into a session room: the body is the message as JSON (see
 * MessageJsonUtil) with the trader's suborg id; a sent message is marked SUCCESS, or FAIL when the
 * room could not be reached.
 */
public class McsMessageSender {
    private static final McsMessageSender instance = new McsMessageSender();

    public static McsMessageSender getInstance() {
        return instance;
    }

    public void sendMessage(JXMessage message, MultiUserChat chat) {
        Message stanza = toStanza(message);
        try {
            chat.sendMessage(stanza);
            message.setStatus(JXMessage.Status.SUCCESS);
        } catch (Exception e) {
            message.setStatus(JXMessage.Status.FAIL);
            JXLog.error(JXLog.Module.mcs, "McsMessageSender", "sendMessage", "send failed, messageId=" + message.getMessageId(), e);
        }
    }

    /**
     * A typing state (composing with the text so far, recording, gone).
     */
    public void sendChatState(MultiUserChat chat, TextMessage message, String chatState) {
        Message stanza = toStanza(message);
        stanza.addExtension(new JXChatStateExtension(chatState));
        try {
            chat.sendMessage(stanza);
        } catch (Exception e) {
            JXLog.error(JXLog.Module.mcs, "McsMessageSender", "sendChatState", "send chat state failed", e);
        }
    }

    private static Message toStanza(JXMessage message) {
        Message stanza = new Message();
        stanza.setType(Message.Type.groupchat);
        stanza.setStanzaId(message.getMessageId());
        stanza.setBody(MessageJsonUtil.toJson(message));
        if (message.getSuborgId() != null || message.getTo() != null) {
            stanza.addExtension(new SuborgIdExtension(message.getSuborgId() != null ? message.getSuborgId() : message.getTo()));
        }
        return stanza;
    }
}
