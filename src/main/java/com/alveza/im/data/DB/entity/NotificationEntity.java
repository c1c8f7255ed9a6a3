/*
 * Holds one notification row in memory, with one field per column of the Notification table that
 * NotificationDao builds, binds and reads.
 */
package com.alveza.im.data.DB.entity;

import java.util.Date;

public class NotificationEntity {
    /**
     * Primary key of the row; NotificationDao uses it as the entity key both on insert and on
     * lookup.
     */
    private String token;
    private String title;
    private Date lastNoticeDate;
    /**
     * Boxed so it can hold null, which NotificationDao stores as SQL NULL instead of 0.
     */
    private Integer badge;
    /**
     * Boxed Boolean with three states: true, false, or null for a NULL column.
     */
    private Boolean isDelete;
    /**
     * Primitive long, so an entity that never had this set still holds 0.
     */
    private long noticeableId;
    private String noticeableType;
    private String noticeableName;
    private String noticeableKind;
    private String noticeableAvatar;
    private String noticeableChannel;

    /**
     * Leaves every field null or zero; the fields the table marks NOT NULL must be set before the
     * DAO binds the entity.
     */
    public NotificationEntity() {
    }

    public Integer getBadge() {
        return badge;
    }

    public Boolean getIsDelete() {
        return isDelete;
    }

    public Date getLastNoticeDate() {
        return lastNoticeDate;
    }

    public String getNoticeableAvatar() {
        return noticeableAvatar;
    }

    public String getNoticeableChannel() {
        return noticeableChannel;
    }

    public long getNoticeableId() {
        return noticeableId;
    }

    public String getNoticeableKind() {
        return noticeableKind;
    }

    public String getNoticeableName() {
        return noticeableName;
    }

    public String getNoticeableType() {
        return noticeableType;
    }

    public String getTitle() {
        return title;
    }

    public String getToken() {
        return token;
    }

    public void setBadge(Integer badge) {
        this.badge = badge;
    }

    public void setIsDelete(Boolean isDelete) {
        this.isDelete = isDelete;
    }

    public void setLastNoticeDate(Date lastNoticeDate) {
        this.lastNoticeDate = lastNoticeDate;
    }

    public void setNoticeableAvatar(String noticeableAvatar) {
        this.noticeableAvatar = noticeableAvatar;
    }

    public void setNoticeableChannel(String noticeableChannel) {
        this.noticeableChannel = noticeableChannel;
    }

    public void setNoticeableId(long noticeableId) {
        this.noticeableId = noticeableId;
    }

    public void setNoticeableKind(String noticeableKind) {
        this.noticeableKind = noticeableKind;
    }

    public void setNoticeableName(String noticeableName) {
        this.noticeableName = noticeableName;
    }

    public void setNoticeableType(String noticeableType) {
        this.noticeableType = noticeableType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Parameter order matches the column order, which NotificationDao.readEntity relies on when it
     * passes cursor values positionally.
     */
    public NotificationEntity(String token, String title, Date lastNoticeDate, Integer badge, Boolean isDelete, long noticeableId, String noticeableType, String noticeableName, String noticeableKind, String noticeableAvatar, String noticeableChannel) {
        this.token = token;
        this.title = title;
        this.lastNoticeDate = lastNoticeDate;
        this.badge = badge;
        this.isDelete = isDelete;
        this.noticeableId = noticeableId;
        this.noticeableType = noticeableType;
        this.noticeableName = noticeableName;
        this.noticeableKind = noticeableKind;
        this.noticeableAvatar = noticeableAvatar;
        this.noticeableChannel = noticeableChannel;
    }

    /**
     * Sets only the key; the other fields stay null or zero until they are filled in.
     */
    public NotificationEntity(String token) {
        this.token = token;
    }
}
