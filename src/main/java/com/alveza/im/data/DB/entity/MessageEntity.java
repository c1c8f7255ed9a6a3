/*
 * Carries one chat message record as fifteen mutable fields with no checks or derived values: each
 * getter returns its field as stored and each setter overwrites it, so the object, including its
 * sendTime Date, is shared by reference with whoever holds it.
 */
package com.alveza.im.data.DB.entity;

import java.util.Date;

/**
 * Row object of the "Message" table (greenDAO style).
 */
public class MessageEntity {
    /**
     * Boxed, so it can be null, unlike messageId and the int fields, which read 0 after the
     * no-argument constructor.
     */
    private Long id;
    private String muid;
    /**
     * A primitive, so "no value" can only show as 0 here, never as null.
     */
    private long messageId;
    private String channel;
    private String content;
    private String attachment;
    /**
     * attachmentType, type, context, sendStatus and status are plain ints; their meaning comes
     * from the code that sets them, and none of them is range-checked here.
     */
    private int attachmentType;
    private int type;
    private int context;
    /**
     * Kept by reference; changing the Date afterwards changes this record too.
     */
    private Date sendTime;
    private String sendId;
    private String receiveId;
    private int sendStatus;
    private int status;
    private String btnText;

    public MessageEntity() {
    }

    /**
     * Arguments are assigned in field order; sendId and receiveId, like channel and content or
     * type and context, share a type, so swapped arguments compile and are stored swapped without
     * any error.
     */
    public MessageEntity(Long id, String muid, long messageId, String channel, String content, String attachment, int attachmentType, int type, int context, Date sendTime, String sendId, String receiveId, int sendStatus, int status, String btnText) {
        this.id = id;
        this.muid = muid;
        this.messageId = messageId;
        this.channel = channel;
        this.content = content;
        this.attachment = attachment;
        this.attachmentType = attachmentType;
        this.type = type;
        this.context = context;
        this.sendTime = sendTime;
        this.sendId = sendId;
        this.receiveId = receiveId;
        this.sendStatus = sendStatus;
        this.status = status;
        this.btnText = btnText;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMuid() {
        return muid;
    }

    public void setMuid(String muid) {
        this.muid = muid;
    }

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public int getAttachmentType() {
        return attachmentType;
    }

    public void setAttachmentType(int attachmentType) {
        this.attachmentType = attachmentType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getContext() {
        return context;
    }

    public void setContext(int context) {
        this.context = context;
    }

    public Date getSendTime() {
        return sendTime;
    }

    public void setSendTime(Date sendTime) {
        this.sendTime = sendTime;
    }

    public String getSendId() {
        return sendId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public String getReceiveId() {
        return receiveId;
    }

    public void setReceiveId(String receiveId) {
        this.receiveId = receiveId;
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

    public String getBtnText() {
        return btnText;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }
}
