/*
 * Holds one customer-service conversation, identified by suborg id and chat type. It keeps the
 * message list, a summary of the last message (kind, text, time), a message count and an unread
 * count. addMessage keeps the summary and counts in step with the list, while updateUnreadCount
 * and removeUnevaluatedMessage rewrite the messages' read state and the list's contents. The list
 * methods are synchronized on the instance, and getMessageList returns the list itself, not a
 * copy.
 */
package com.quavenia.im.chat.common.message;

import java.util.ArrayList;
import java.util.List;

/**
 * A conversation with one trader's customer service (named by its suborg id): its messages, the
 * last one's kind, text and time, and the unread count.
 */
public class JXConversation {

    /**
     * McsSessionDao.updateSessionStatus sets these states; every conversation starts as Deactived.
     */
    public enum SessionStatus {
        Deactived, Waiting, Actived, ROBOT_Service, Agent_Offline
    }

    /**
     * Equals suborgId at construction; setSuborgId changes only suborgId, so id keeps the first
     * value.
     */
    private String id;
    private String suborgId;
    private String subject;
    private String pid;
    private String logoUrl;
    private String nickname;
    private String sessionId;
    private String skillsId;
    private JXMessage.ChatType chatType = JXMessage.ChatType.CUSTOMER_SERVICE;
    private SessionStatus sessionStatus = SessionStatus.Deactived;
    /**
     * The summary fields from here to date are set by addMessage from the latest message.
     */
    private JXMessage.Type messageType;
    private String body;
    private long date;
    private int unreadCount;
    private int messageCount;
    private boolean evaluated;
    private List<JXMessage> messageList = new ArrayList<>();

    public JXConversation(String suborgId, JXMessage.ChatType chatType) {
        this.id = suborgId;
        this.suborgId = suborgId;
        this.chatType = chatType;
    }

    /**
     * Adds a message and makes it the last one shown; a received unread message counts as unread.
     */
    public synchronized void addMessage(JXMessage message) {
        messageList.add(message);
        // messageCount follows the list size only here; setMessageList and
        // removeUnevaluatedMessage leave it as it was.
        messageCount = messageList.size();
        messageType = message.getType();
        // A non-text message blanks the body, so the summary never shows an older message's text.
        body = message instanceof TextMessage ? ((TextMessage) message).getContent() : "";
        date = message.getDate();
        // Only a received message not yet read raises the count; sent messages never do.
        if (!message.isSend() && !message.isRead()) {
            unreadCount++;
        }
    }

    public String getId() {
        return id;
    }

    public String getSuborgId() {
        return suborgId;
    }

    public void setSuborgId(String suborgId) {
        this.suborgId = suborgId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSkillsId() {
        return skillsId;
    }

    public void setSkillsId(String skillsId) {
        this.skillsId = skillsId;
    }

    public JXMessage.ChatType getChatType() {
        return chatType;
    }

    public SessionStatus getSessionStatus() {
        return sessionStatus;
    }

    public void setSessionStatus(SessionStatus sessionStatus) {
        this.sessionStatus = sessionStatus;
    }

    public JXMessage.Type getMessageType() {
        return messageType;
    }

    public void setMessageType(JXMessage.Type messageType) {
        this.messageType = messageType;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        // Negative counts are raised to 0; for example, -3 becomes 0.
        this.unreadCount = Math.max(0, unreadCount);
    }

    /**
     * Sets the unread count and marks the messages beyond it as read.
     */
    public synchronized void updateUnreadCount(int count) {
        setUnreadCount(count);
        // The unread messages are taken to be the last count entries, and all before them are
        // marked read. With 10 messages and count 3, indexes 0 to 6 are marked and 7 to 9 are left
        // alone. A count above the size makes toMark negative, so nothing is marked.
        int toMark = messageList.size() - unreadCount;
        for (int i = 0; i < toMark && i < messageList.size(); i++) {
            messageList.get(i).setAsRead();
        }
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public boolean isEvaluated() {
        return evaluated;
    }

    public void setEvaluated(boolean evaluated) {
        this.evaluated = evaluated;
    }

    public synchronized List<JXMessage> getMessageList() {
        return messageList;
    }

    public synchronized void setMessageList(List<JXMessage> messageList) {
        // A null list becomes an empty one so later calls can iterate without a null check; a
        // non-null list is kept as given.
        this.messageList = messageList == null ? new ArrayList<JXMessage>() : messageList;
    }

    /**
     * Drops the survey messages not yet answered.
     */
    public synchronized void removeUnevaluatedMessage() {
        List<JXMessage> kept = new ArrayList<>();
        for (JXMessage m : messageList) {
            // Once evaluated is true, every message is kept, including survey ones; until then,
            // every EVALUATION message is dropped.
            if (m.getType() != JXMessage.Type.EVALUATION || evaluated) {
                kept.add(m);
            }
        }
        // Puts a new list in place, so a list obtained earlier from getMessageList still holds the
        // dropped messages.
        messageList = kept;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof JXConversation)) {
            return false;
        }
        JXConversation other = (JXConversation) o;
        // Only chat type and suborg id count, so two conversations with the same suborg id but
        // different chat types are not equal.
        return chatType == other.chatType && (suborgId == null ? other.suborgId == null : suborgId.equals(other.suborgId));
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal conversations have equal hash codes.
        return (suborgId == null ? 0 : suborgId.hashCode()) * 31 + chatType.hashCode();
    }

    @Override
    public String toString() {
        return "JXConversation{suborgId=" + suborgId + ", subject=" + subject + ", unread=" + unreadCount + "}";
    }
}
