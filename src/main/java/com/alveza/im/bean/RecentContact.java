/*
 * Mutable record for one entry in the recent-conversations list. Each of its nine values has a
 * public field and a getter and setter. Nothing here sets defaults beyond Java's null and 0, or
 * keeps fields consistent with each other. toString prints all nine fields for logging.
 */
package com.alveza.im.bean;

//最近会话实体表，set get
public class RecentContact {

    public String avatar;
    public String lastMessage;
    public String name;
    public String openId;
    public String source;
    public String ssoId;
    /**
     * Defaults to 0; a negative count is not rejected.
     */
    public int unread;
    /**
     * Stored as text, so sorting by this field with string comparison orders by characters, not by
     * time.
     */
    public String lastMsgSendTime;
    /**
     * Kept separately from openId and ssoId; nothing here ties the three together.
     */
    public String uuid;


    public String getAvatar() {
        return avatar;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public String getLastMsgSendTime() {
        return lastMsgSendTime;
    }

    public String getName() {
        return name;
    }

    public String getOpenId() {
        return openId;
    }

    public String getSource() {
        return source;
    }

    public String getSsoId() {
        return ssoId;
    }

    public int getUnread() {
        return unread;
    }

    public String getUuid() {
        return uuid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setLastMsgSendTime(String lastMsgSendTime) {
        this.lastMsgSendTime = lastMsgSendTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSsoId(String ssoId) {
        this.ssoId = ssoId;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Fields are printed in declaration order, so lastMsgSendTime comes after unread, not beside
     * lastMessage.
     */
    @Override
    public String toString() {
        return "RecentContact{" +
                "avatar='" + avatar + '\'' +
                ", lastMessage='" + lastMessage + '\'' +
                ", name='" + name + '\'' +
                ", openId='" + openId + '\'' +
                ", source='" + source + '\'' +
                ", ssoId='" + ssoId + '\'' +
                ", unread=" + unread +
                ", lastMsgSendTime='" + lastMsgSendTime + '\'' +
                ", uuid='" + uuid + '\'' +
                '}';
    }
}
