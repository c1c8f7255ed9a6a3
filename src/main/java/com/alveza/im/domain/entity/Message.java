/*
 * Chat message model holding routing ids, timing, delivery status and an attachment stored as a
 * JSON string. The attachment is decoded on demand through ModelConverter into whatever class the
 * caller asks for. Sorting compares sendTime through DateUtil so newer messages come first.
 * Equality accepts any one of three identities: a unique muid, a server messageId, or the sender,
 * receiver, time and type taken together.
 */
package com.alveza.im.domain.entity;

import com.alveza.im.utils.DateUtil;
import com.alveza.im.utils.ModelConverter;

public class Message implements Comparable {
    public  long            id;
    public  long            messageId;
    public  String          content;

    public  NoticeableType  type;

    public  MessageContext  context;
    public  String          receiveId;
    public  String          sendId;
    public  String          channel;
    public  String          sendTime;
    public  int             sendStatus;
    public  int             status;
    public  String          attachment;
    public  int             attachmentType;
    public  String          muid; //message unique id
    public String btnText;

    public Message() {
    }

    /**
     * Shortcut for a plain text message: type User, messageId 0, context message, an empty
     * attachment string and attachmentType 0.
     */
    public Message(String sendId, String receiveId, String content, String sendTime) {
        this(sendId, receiveId, content, sendTime, NoticeableType.User, 0, MessageContext.message, "", 0);
    }

    /**
     * id, channel, sendStatus, status, muid and btnText stay at their defaults.
     */
    public Message(String sendId, String receiveId, String content, String sendTime, NoticeableType type, long messageId, MessageContext context, String attachment, int attachmentType) {
        this.content = content;
        this.receiveId = receiveId;
        this.sendId = sendId;
        this.sendTime = sendTime;
        this.type = type;
        this.messageId = messageId;
        this.context = context;
        this.attachment = attachment;
        this.attachmentType = attachmentType;
    }

    /**
     * Full form without btnText, which stays null. No constructor sets muid, so it must be
     * assigned directly.
     */
    public Message(long id, long messageId, String content, NoticeableType type, MessageContext context, String receiveId, String sendId, String channel, String sendTime,String attachment,int attachmentType,int sendStatus,int status) {
        this.id = id;
        this.messageId = messageId;
        this.content = content;
        this.type = type;
        this.context = context;
        this.receiveId = receiveId;
        this.sendId = sendId;
        this.channel = channel;
        this.sendTime = sendTime;
        this.attachment = attachment;
        this.attachmentType = attachmentType;
        this.sendStatus = sendStatus;
        this.status = status;
    }

    public Message(long id, long messageId, String content, NoticeableType type, MessageContext context, String receiveId, String sendId, String channel, String sendTime, String attachment, int attachmentType, int sendStatus, int status, String btnText) {
        this.id = id;
        this.messageId = messageId;
        this.content = content;
        this.type = type;
        this.context = context;
        this.receiveId = receiveId;
        this.sendId = sendId;
        this.channel = channel;
        this.sendTime = sendTime;
        this.attachment = attachment;
        this.attachmentType = attachmentType;
        this.sendStatus = sendStatus;
        this.status = status;
        this.btnText = btnText;
    }

    /**
     * Decodes the stored attachment JSON into clazz, for example ImageAttachment.class when
     * attachmentType is 3 (ATTACH_IMAGE).
     */
    public <T> T getAttachment(Class<T> clazz) {
        return ModelConverter.fromJson(this.attachment, clazz);
    }

    // Newer messages sort first
    @Override
    public int compareTo(Object o) {
        // A null or non-Message argument yields -1, placing this message ahead of it. Otherwise
        // DateUtil's sign is reversed: a positive result maps to -1 and a negative one to 1.
        if (o != null && o instanceof Message) {
            int time = DateUtil.compareTime(this.sendTime, ((Message) o).sendTime);
            if (time == 0) {
                return 0;
            } else if (time < 0) {
                return 1;
            } else {
                return -1;
            }
        }
        return -1;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Message) {
            // Any one match is enough: the same non-null muid, the same non-zero messageId, or
            // equal sendId, receiveId, sendTime and type. The last check calls equals on this
            // message's fields, so they must be non-null when muid and messageId don't decide. Two
            // messages with messageId 0 and muid null can match only through that last check.
            return (this.muid != null && this.muid.equals(((Message) o).muid)) || (this.messageId != 0 && this.messageId == ((Message) o).messageId) || (this.sendId.equals(((Message) o).sendId) && this.receiveId.equals(((Message) o).receiveId) && this.sendTime.equals(((Message) o).sendTime) && this.type.equals((((Message) o).type)));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // equals can match on any one of several independent fields, so no field can be hashed
        // without splitting equal messages; a constant keeps hashCode consistent with equals.
        return 0;
    }
}
