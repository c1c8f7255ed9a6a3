/*
 * Plain record for a message as carried inside a ChatContacts. Its four strings and one int have
 * public fields and matching accessors. toString prints all five fields.
 */
package com.alveza.im.bean;

public class ChatMessageHttp {

    public String content;
    public   String receiveId;
    public  String sendId;
    public String sendTime;
    /**
     * Defaults to 0 when not set; nothing here relates it to the other fields.
     */
    public int total;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }
    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public String toString() {
        // Null string fields print as "null" between the quote marks.
        return "ChatMessageHttp{" +
                "content='" + content + '\'' +
                ", receiveId='" + receiveId + '\'' +
                ", sendId='" + sendId + '\'' +
                ", sendTime='" + sendTime + '\'' +
                ", total=" + total +
                '}';
    }
}
