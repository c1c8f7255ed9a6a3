/*
 * Handles incoming XMPP messages that carry a revoke extension naming an earlier message id. It
 * takes the suborg id from a second extension and looks up that customer-service conversation in
 * ConversationManager. It then searches the conversation's message list from newest to oldest for
 * the id. On a match, it flags the message REVOKE, updates the conversation preview when the
 * revoked message is the newest one, persists the change when message storage is enabled, and
 * fires a revoke event.
 */
package com.quavenia.im.chat.manager;

import android.text.TextUtils;

import com.quavenia.im.chat.common.db.MessageDao;
import com.quavenia.im.chat.common.factory.JXEntityFactory;
import com.quavenia.im.chat.common.message.JXConversation;
import com.quavenia.im.chat.common.message.JXMessage;
import com.quavenia.im.chat.common.message.RevokeExtension;
import com.quavenia.im.util.log.JXLog;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import com.quavenia.jivesoftware.smackx.workgroup.packet.SuborgIdExtension;

import java.util.List;

/**
 * 消息撤回监听
 */
final class RevokeMessageListener  implements StanzaListener {
	 /**
     * 处理消息
     */
    @Override
    public final void processPacket(Stanza packet) throws SmackException.NotConnectedException {
		
        if (packet instanceof Message) {
            Message message = (Message) packet;

            JXLog.info(JXLog.Module.mcs, "JXMcsUserManager", "revokeMessageListener.processPacket", "received revoke message =" + message);
            try {
               
                // Both extensions are looked up by the element name "sp" and differ only in
                // namespace.
                RevokeExtension extensionOri = (RevokeExtension) message.getExtension("sp", "urn:xmpp:revoke");
       
                SuborgIdExtension extension = (SuborgIdExtension) message.getExtension("sp", "urn:xmpp:suborg");
                String sugrgId = extension.getSuborgId();
                
                // A message without a revoke extension, or with an empty revoked id, is ignored.
                if (extensionOri == null) {
                    return;
                }

                if (TextUtils.isEmpty(extensionOri.getMessageId())) {
                    return;
                }

                // 处理撤回的消息
                ConversationManager.getInstance();
                final JXConversation conversation = ConversationManager.getConversation(sugrgId, JXMessage.ChatType.CUSTOMER_SERVICE);
                List<JXMessage> messageList = conversation.getMessageList();

                JXMessage msgViewEntity;

                //循环直到找到包含相对应消息id的消息
                for (int i = messageList.size() - 1; i >= 0; i--) {
                    msgViewEntity = messageList.get(i);

                    if (msgViewEntity.getMessageId().equals(extensionOri.getMessageId())) {

                        msgViewEntity.setStatus(JXMessage.Status.REVOKE);

                        // The preview body changes only when the match sits at the last index. For
                        // example, with 10 messages, a match at index 9 updates the preview and a
                        // match at index 8 does not.
                        if (i == messageList.size() - 1) {

                            //判断所撤回消息是否是最后一条消息
                            //所撤回消息是最后一条消息 更新最新消息提示为您撤回了一条消息
                            conversation.setBody("\u4f60\u64a4\u56de\u4e86\u4e00\u6761\u6d88\u606f");

                        }
						// The stored copy is updated only when message storage is switched on; the
						// in-memory status changes either way.
						if (JXConfigManager.getInstance().isMessageStoreEnabled()) {
							JXEntityFactory.getInstance().getMessageDao();
							MessageDao.updateMessage(msgViewEntity);
						}
                        JXEventNotifierManager.getInstance().notifyMessageRevoked(msgViewEntity);
                        break;
                    }
                }

            } catch (Exception e) {
                JXLog.error(JXLog.Module.mcs, "JXMcsUserManager", "revokeMessageListener.processPacket", "process revoke message exception =" + e.getMessage(), e);
            }

        }
    }
	

}
