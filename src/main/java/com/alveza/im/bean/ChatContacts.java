/*
 * Mutable record for one contact, with a public field plus a getter and setter for each of its
 * fourteen values. Because every field is public, callers may skip the accessors entirely. The
 * accessors only copy values in and out, with no checks or conversion. A contact's latest unread
 * message is nested as a ChatMessageHttp, and toString prints all fourteen fields for logging.
 */
package com.alveza.im.bean;

public class ChatContacts {
    public String avatar;
    public City city;
    public String email;
    /**
     * Defaults to false. The accessor pair is named isOnline and setOnline, so by JavaBeans naming
     * the property is "online", while the field itself is "isOnline".
     */
    public boolean isOnline;
    public String message;
    public String name;
    public String openId;
    public String sourceText;
    public String ssoId;
    /**
     * Both unread and total are plain ints that default to 0; nothing in this class keeps them
     * non-negative or relates one to the other.
     */
    public int unread;
    /**
     * Stays null until set; toString then prints "null" for it instead of nested fields.
     */
    public ChatMessageHttp unreadMessage;
    /**
     * Kept as the raw string it was given; nothing here parses or checks its format.
     */
    public String updatedAt;
    public String uuid;
    public int total;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getSourceText() {
        return sourceText;
    }

    public void setSourceText(String sourceText) {
        this.sourceText = sourceText;
    }

    public String getSsoId() {
        return ssoId;
    }

    public void setSsoId(String ssoId) {
        this.ssoId = ssoId;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public ChatMessageHttp getUnreadMessage() {
        return unreadMessage;
    }

    public void setUnreadMessage(ChatMessageHttp unreadMessage) {
        this.unreadMessage = unreadMessage;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public String toString() {
        // Each null field prints as the text "null". city and unreadMessage are appended through
        // their own toString methods, so a set unreadMessage shows up as a nested
        // "ChatMessageHttp{...}".
        return "ChatContacts{" +
                "avatar='" + avatar + '\'' +
                ", city=" + city +
                ", email='" + email + '\'' +
                ", isOnline=" + isOnline +
                ", message='" + message + '\'' +
                ", name='" + name + '\'' +
                ", openId='" + openId + '\'' +
                ", sourceText='" + sourceText + '\'' +
                ", ssoId='" + ssoId + '\'' +
                ", unread=" + unread +
                ", unreadMessage=" + unreadMessage +
                ", updatedAt='" + updatedAt + '\'' +
                ", uuid='" + uuid + '\'' +
                ", total=" + total +
                '}';
    }
}
