package com.quavenia.im.chat.manager;

import android.text.TextUtils;

import com.quavenia.im.chat.common.db.MessageDao;
import com.quavenia.im.chat.common.factory.JXEntityFactory;
import com.quavenia.im.chat.common.message.JXConversation;
import com.quavenia.im.chat.common.message.JXMessage;
import com.quavenia.im.util.FileStorageUtil;
import com.quavenia.im.util.JIDUtil;
import com.quavenia.jivesoftware.smackx.workgroup.packet.SuborgIdExtension;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's inner view of the conversations (see JXImManager.Conversation): which trader each
 * customer-service session belongs to, the robot serving the visitor, and the messages kept.
 */
public class ConversationManager {
    private static final ConversationManager instance = new ConversationManager();
    private final Map<String, String> sessionsToSuborgIds = new ConcurrentHashMap<String, String>();
    private volatile String robotJid;

    public static ConversationManager getInstance() {
        return instance;
    }

    public static JXConversation getConversation(String suborgId, JXMessage.ChatType chatType) {
        return JXImManager.Conversation.getInstance().getConversation(suborgId, chatType);
    }

    /**
     * Loads the conversations the visitor has, once the connection is up.
     */
    public void init() {
        JXImManager.Conversation.getInstance().fetchConversations();
    }

    public JXConversation findConversation(String suborgId) {
        return getConversation(suborgId, JXMessage.ChatType.CUSTOMER_SERVICE);
    }

    public void bindSession(String sessionId, String suborgId) {
        if (sessionId != null && suborgId != null) {
            sessionsToSuborgIds.put(sessionId, suborgId);
        }
    }

    public String getSuborgIdBySession(String sessionId) {
        return sessionId == null ? null : sessionsToSuborgIds.get(sessionId);
    }

    public String getRobotJid() {
        return robotJid;
    }

    public void setRobotJid(String robotJid) {
        this.robotJid = robotJid;
    }

    public boolean hasMessage(String messageId) {
        return MessageDao.getMessage(messageId) != null;
    }

    /**
     * Keeps the message on the device (when message storage is on).
     */
    public void saveMessage(JXMessage message) {
        if (JXConfigManager.getInstance().isMessageStoreEnabled()) {
            JXEntityFactory.getInstance().getMessageDao();
            MessageDao.saveMessage(message);
        }
    }

    /**
     * A message that came in over the connection: it gets its trader and session from the stanza,
     * is added to its conversation and kept. False when it was already there.
     */
    public boolean saveReceivedMessage(JXMessage message, org.jivesoftware.smack.packet.Message stanza) {
        if (hasMessage(message.getMessageId())) {
            return false;
        }
        String sessionId = JIDUtil.parseSessionId(stanza.getFrom());
        if (TextUtils.isEmpty(message.getSessionId())) {
            message.setSessionId(sessionId);
        }
        if (TextUtils.isEmpty(message.getSuborgId())) {
            SuborgIdExtension suborg = stanza.getExtension(SuborgIdExtension.ELEMENT, SuborgIdExtension.NAMESPACE);
            message.setSuborgId(suborg != null ? suborg.getSuborgId() : getSuborgIdBySession(sessionId));
        }
        message.setDirect(JXMessage.Direction.RECEIVE);
        JXImManager.Conversation.getInstance().add(message);
        saveMessage(message);
        return true;
    }

    /**
     * Names the local file a media message is downloaded to (attribute "localUrl"), in the
     * folder of its kind.
     */
    public void prepareAttachment(JXMessage message) {
        String url = message.getStringAttribute("url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        File dir;
        switch (message.getType()) {
            case IMAGE:
                dir = FileStorageUtil.getInstance().getImageDir();
                break;
            case VOICE:
                dir = FileStorageUtil.getInstance().getVoiceDir();
                break;
            case VIDEO:
                dir = FileStorageUtil.getInstance().getVideoDir();
                break;
            default:
                dir = FileStorageUtil.getInstance().getFileDir();
                break;
        }
        if (dir == null) {
            return;
        }
        String name = url.substring(url.lastIndexOf('/') + 1);
        if (TextUtils.isEmpty(name)) {
            name = message.getMessageId();
        }
        message.setAttribute("localUrl", new File(dir, name).getAbsolutePath());
    }
}
