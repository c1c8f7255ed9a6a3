/*
 * Holds one chat message as plain fields with getters and setters for the Message table: a
 * nullable Long id, text fields for the session key, send time, content and the two party ids, and
 * four int codes. createFromChatMessage turns a message from the web API into such an object.
 */
package com.alveza.im.DB.entity;

import com.alveza.im.bean.ChatMessageHttp;

import java.util.Date;

/**
 * Row object of the "Message" table (greenDAO style).
 */
public class MessageEntity {
    /**
     * Stays null in objects built by the no-argument constructor or createFromChatMessage, neither
     * of which sets it.
     */
    private Long id;
    /**
     * Groups messages into a conversation; createFromChatMessage fills it with the sender's id,
     * the same value it stores in sendId.
     */
    private String sessionKey;
    private String sendTime;
    private String content;
    /**
     * The four int codes (displayType, msgType, sendStatus, status) are primitives, so an object
     * from the no-argument constructor holds 0 in each until set.
     */
    private int displayType;
    private int msgType;
    private String receiveId;
    private String sendId;
    private int sendStatus;
    private int status;

    public MessageEntity() {
    }

    public MessageEntity(Long id, String sessionKey, String sendTime, String content, int displayType, int msgType, String receiveId, String sendId, int sendStatus, int status) {
        this.id = id;
        this.sessionKey = sessionKey;
        this.sendTime = sendTime;
        this.content = content;
        this.displayType = displayType;
        this.msgType = msgType;
        this.receiveId = receiveId;
        this.sendId = sendId;
        this.sendStatus = sendStatus;
        this.status = status;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getReceiveId() {
        return receiveId;
    }

    public void setReceiveId(String receiveId) {
        this.receiveId = receiveId;
    }

    public String getSendId() {
        return sendId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * A message fetched from the web API, stored in the session of its sender as sent and read.
     */
    public static MessageEntity createFromChatMessage(ChatMessageHttp msg) {
        // Starts from the no-argument constructor, so the id stays null and only the fields set
        // below carry values.
        MessageEntity entity = new MessageEntity();
        // sessionKey and sendId both take msg.getSendId(), so the two are equal on every object
        // this method returns.
        entity.setSessionKey(msg.getSendId());
        entity.setSendTime(msg.getSendTime());
        entity.setContent(msg.getContent());
        // All four int codes are set to the same value, 1, for every message made here.
        entity.setDisplayType(1);
        entity.setMsgType(1);
        entity.setReceiveId(msg.getReceiveId());
        entity.setSendId(msg.getSendId());
        entity.setSendStatus(1);
        entity.setStatus(1);
        return entity;
    }
}
