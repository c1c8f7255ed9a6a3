package com.quavenia.im.chat.common.message;

import com.quavenia.im.chat.manager.ConversationManager;
import com.quavenia.jivesoftware.smackx.workgroup.packet.SuborgIdExtension;

import org.jivesoftware.smack.packet.Message;

/**
 * Makes messages of each kind, keeps them, and reads them from stanzas.
 */
public class JXMessageUtil {

    public static JXMessage createMessage(JXMessage.Type type, String messageId) {
        JXMessage message;
        switch (type) {
            case TEXT:
                message = new TextMessage();
                break;
            case RICHTEXT:
                message = new RichTextMessage();
                break;
            case VOICE:
                message = new VoiceMessage();
                break;
            case CHATSTATE:
            case REVOKE:
            case NOTIFICATION:
            case EVALUATION:
                message = new TextMessage(type);
                break;
            default:
                message = new JXMessage(type);
                break;
        }
        message.setMessageId(messageId);
        return message;
    }

    /**
     * Adds the message to its conversation (when the visitor has it) and keeps it.
     */
    public static void insertMessage(JXMessage message) {
        JXConversation conversation = ConversationManager.getConversation(message.getSuborgId(), message.getChatType());
        if (conversation != null) {
            message.setConversationId(conversation.getId());
            conversation.addMessage(message);
        }
        ConversationManager.getInstance().saveMessage(message);
    }

    /**
     * The message a stanza carries, with the trader it names; null for a stanza without a body.
     */
    public static JXMessage toJXMessage(Message stanza) {
        JXMessage message = MessageJsonUtil.fromStanza(stanza);
        if (message == null) {
            return null;
        }
        SuborgIdExtension suborg = stanza.getExtension(SuborgIdExtension.ELEMENT, SuborgIdExtension.NAMESPACE);
        if (suborg != null) {
            message.setSuborgId(suborg.getSuborgId());
        }
        message.setChatType(JXMessage.ChatType.CUSTOMER_SERVICE);
        return message;
    }
}
