/*
 * Maps one user-to-user message from a server response onto a Message entity. The sender id may
 * arrive as a flat sendId or inside a nested Sender object, and toMessage prefers the flat one.
 */
package com.alveza.im.domain.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.im.domain.entity.Message;
import com.alveza.im.domain.entity.MessageContext;
import com.alveza.im.domain.entity.NoticeableType;

public class MsgOfUserDTO {
    public long messageId;
    public String content;
    /**
     * Accepts either sendTime or sender_date as the JSON key; Gson uses alternate names only when
     * reading.
     */
    @SerializedName(value = "sendTime", alternate = "sender_date")
    public String sendTime;
    public Sender sender;
    public String sendId;
    public String receiveId;
    public String source;//来源
    @SerializedName("m_type")
    public MessageContext context;
    @SerializedName("btn_text")
    public String btnText;

    public Message toMessage(String channel) {
        // With no sender id in either form, there is nothing to attribute the message to, so null
        // is returned instead of a Message.
        if (sendId == null && sender == null) {
            return null;
        }
        // For example, a null sendId with sender.uid "u1" gives a Message sent by u1. The Message
        // has no attachment: the JSON is empty and the type is 0.
        Message msg = new Message(sendId != null ? sendId : sender.uid, receiveId, content, sendTime, NoticeableType.User, messageId, context, "", 0);
        msg.channel = channel;
        msg.sendStatus = 1;
        msg.status = 1;
        msg.btnText = btnText;
        return msg;
    }

    /**
     * Nested sender object; toMessage reads only its uid.
     */
    public static class Sender {
        public String uid;
        public String id;
        public String kind;
        public String avatar;
        public String name;
    }
}
