/*
 * Holds one chat message: its ids, sender and receiver, time, kind, chat type, direction, status,
 * read and displayed flags, and a free map of named attributes. A new message is dated when it is
 * built, is a CUSTOMER_SERVICE message being sent, and starts in CREATE status. MessageJsonUtil
 * fills it from a stanza body and writes it back. JXMessageUtil picks the subclass by kind. The
 * attribute map carries what the fixed fields don't, such as "url", "localUrl" and the robot's
 * answer id.
 */
package com.quavenia.im.chat.common.message;

import java.util.HashMap;
import java.util.Map;

/**
 * A message of a customer-service conversation (a conversation is named by its suborg id).
 */
public class JXMessage {

    /**
     * MessageJsonUtil matches the lower-case names of these constants to the body's "type" field,
     * so renaming a constant changes the wire format. A body naming an unknown type is read as
     * plain text.
     */
    public enum Type {
        TEXT, IMAGE, VOICE, VIDEO, FILE, LOCATION, RICHTEXT, NOTIFICATION, EVALUATION, CHATSTATE, REVOKE, VCARD
    }

    public enum ChatType {
        CHAT, GROUP_CHAT, CUSTOMER_SERVICE
    }

    public enum Direction {
        SEND, RECEIVE
    }

    public enum Status {
        CREATE, INPROGRESS, SUCCESS, FAIL, DELIVERED, DOWNLOADING, REVOKE
    }

    private String messageId;
    private String conversationId;
    private String sessionId;
    private String suborgId;
    private String from;
    private String to;
    /**
     * This is milliseconds since the epoch at construction. A message parsed from a stanza keeps
     * this local time unless setDate is called.
     */
    private long date = System.currentTimeMillis();
    /**
     * There is no setter, so the kind is fixed once the object exists, and the subclass chosen for
     * it stays consistent.
     */
    private Type type;
    private ChatType chatType = ChatType.CUSTOMER_SERVICE;
    /**
     * A message that comes in must be turned to RECEIVE by the caller, as
     * ConversationManager.saveReceivedMessage does. Otherwise isSend reports it as outgoing.
     */
    private Direction direct = Direction.SEND;
    private Status status = Status.CREATE;
    /**
     * This only goes from false to true, through setAsRead, and nothing here clears it.
     */
    private boolean read;
    private boolean displayed;
    private int barCycle;
    /**
     * getAttributes returns this very map, so changes a caller makes to it change the message.
     */
    private final Map<String, Object> attributes = new HashMap<>();

    public JXMessage(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSuborgId() {
        return suborgId;
    }

    public void setSuborgId(String suborgId) {
        this.suborgId = suborgId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public Direction getDirect() {
        return direct;
    }

    public void setDirect(Direction direct) {
        this.direct = direct;
    }

    public boolean isSend() {
        return direct == Direction.SEND;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public boolean isRead() {
        return read;
    }

    public void setAsRead() {
        this.read = true;
    }

    public boolean isDisplayed() {
        return displayed;
    }

    public void setDisplayed(boolean displayed) {
        this.displayed = displayed;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public void setAttribute(String name, Object value) {
        // A second call with the same name replaces the earlier value.
        attributes.put(name, value);
    }

    public String getStringAttribute(String name) {
        Object value = attributes.get(name);
        // Any stored type is turned to text with String.valueOf, e.g. an Integer 5 gives "5". A
        // missing name, or one stored with a null value, gives null.
        return value == null ? null : String.valueOf(value);
    }

    public String getStringAttribute(String name, String defaultValue) {
        String value = getStringAttribute(name);
        // The default is used only when getStringAttribute gives null. An empty string comes back
        // as it is.
        return value == null ? defaultValue : value;
    }

    /**
     * How many times the progress bar of a message being sent goes round; -1 for none.
     */
    public int getBarCycle() {
        return barCycle;
    }

    public void setBarCycle(int barCycle) {
        this.barCycle = barCycle;
    }

    /**
     * True for an answer of the robot (it carries the robot's answer id, attribute jxaid).
     */
    public boolean fromRobot() {
        // Only the presence of the jxaid attribute counts, whatever its value.
        return getStringAttribute(JXMessageAttribute.JXAID.value()) != null;
    }

    @Override
    public String toString() {
        // Conversation, session, date and attributes are left out of this text.
        return "JXMessage{id=" + messageId + ", type=" + type + ", from=" + from + ", to=" + to
                + ", suborgId=" + suborgId + ", status=" + status + "}";
    }
}
