/*
 * Holds one chat message: an int id, its content, sender and receiver ids, send time, two uuids,
 * and read, sent-by-me, resend and send-success markers.
 */
package com.alveza.sixapp.entity;

public class ChatMessage {
     /**
      * An int that defaults to 0 until setId is called.
      */
     private int id;
     /**
      * content, receiveId, sendId and sendTime are public as well as having getters and setters,
      * while the other fields are private.
      */
     public String content;// 内容
     public String receiveId;// 接收者id
     public String sendId;// 发送者id
     /**
      * Kept as text rather than a number or date type.
      */
     public String sendTime;// 发送时间
     /**
      * isRead, isMeSend, isNeedResend and isSendSuccessed are Strings rather than booleans, so
      * their values are text and default to null, not false.
      */
     private String isRead;// 是否已读
     private String isMeSend;// 是否是我发送的消息
     /**
      * fromUuid and targetUuid are separate from sendId and receiveId; nothing here ties them
      * together or checks them.
      */
     private String fromUuid; // 从哪一个uuid发过来的
     private String isNeedResend;
     private String targetUuid;
    private String isSendSuccessed;
     public  int getId() {
          return id;
     }

     public String getContent() {
          return content;
     }

     public String getReceiveId() {
          return receiveId;
     }

     public String getSendId() {
          return sendId;
     }

     public String getSendTime() {
          return sendTime;
     }

     public String getIsRead() {
          return isRead;
     }

     public String getIsMeSend() {
          return isMeSend;
     }

     public String getFromUuid() {
          return fromUuid;
     }

     public String getIsNeedResend() {
          return isNeedResend;
     }

     public String getTargetUuid() {
          return targetUuid;
     }

    public String getIsSendSuccessed() {
        return isSendSuccessed;
    }
    public void setId(int id) {
          this.id = id;
     }

     public void setContent(String content) {
          this.content = content;
     }

     public void setReceiveId(String receiveId) {
          this.receiveId = receiveId;
     }

     public void setSendId(String sendId) {
          this.sendId = sendId;
     }

     public void setSendTime(String sendTime) {
          this.sendTime = sendTime;
     }

     public void setIsRead(String isRead) {
          this.isRead = isRead;
     }

     public void setIsMeSend(String isMeSend) {
          this.isMeSend = isMeSend;
     }

     public void setFromUuid(String fromUuid) {
          this.fromUuid = fromUuid;
     }

     public void setIsNeedResend(String isNeedResend) {
          this.isNeedResend = isNeedResend;
     }

     public void setTargetUuid(String targetUuid) {
          this.targetUuid = targetUuid;
     }

    public void setIsSendSuccessed(String isSendSuccessed) {
        this.isSendSuccessed = isSendSuccessed;
    }
}
