/*
 * Holds one recent-contact row as plain fields with getters and setters, which SessionDao reads
 * into and binds from in constructor-argument order. The id is null until the row is inserted, the
 * two unread counts are primitive ints that can never be null, and isDelete is a nullable Integer.
 */
package com.alveza.im.DB.entity;

import java.util.Date;

/**
 * Row object of the "Session" table (greenDAO style).
 */
public class SessionEntity {
    /**
     * Null until the row is inserted, after which SessionDao sets it to the row id SQLite
     * assigned.
     */
    private Long id;
    private String sessionKey;
    private String name;
    private String avatar;
    private String source;
    /**
     * Latest message text and its send time, both kept as strings and written exactly as set, with
     * no parsing or formatting here.
     */
    private String latestMsgData;
    private String latestMsgSendTime;
    /**
     * Both counts are primitive ints because their columns are NOT NULL; they start at 0 and are
     * kept separately, never summed here.
     */
    private int localUnReadCount;
    private int offlineUnReadCount;
    /**
     * An Integer rather than an int, so null, meaning the column is NULL, stays distinct from 0.
     */
    private Integer isDelete;

    public SessionEntity() {
    }

    public SessionEntity(Long id, String sessionKey, String name, String avatar, String source, String latestMsgData, String latestMsgSendTime, int localUnReadCount, int offlineUnReadCount, Integer isDelete) {
        this.id = id;
        this.sessionKey = sessionKey;
        this.name = name;
        this.avatar = avatar;
        this.source = source;
        this.latestMsgData = latestMsgData;
        this.latestMsgSendTime = latestMsgSendTime;
        this.localUnReadCount = localUnReadCount;
        this.offlineUnReadCount = offlineUnReadCount;
        this.isDelete = isDelete;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getLatestMsgData() {
        return latestMsgData;
    }

    public void setLatestMsgData(String latestMsgData) {
        this.latestMsgData = latestMsgData;
    }

    public String getLatestMsgSendTime() {
        return latestMsgSendTime;
    }

    public void setLatestMsgSendTime(String latestMsgSendTime) {
        this.latestMsgSendTime = latestMsgSendTime;
    }

    public int getLocalUnReadCount() {
        return localUnReadCount;
    }

    public void setLocalUnReadCount(int localUnReadCount) {
        this.localUnReadCount = localUnReadCount;
    }

    public int getOfflineUnReadCount() {
        return offlineUnReadCount;
    }

    public void setOfflineUnReadCount(int offlineUnReadCount) {
        this.offlineUnReadCount = offlineUnReadCount;
    }

    public Integer getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(Integer isDelete) {
        this.isDelete = isDelete;
    }
}
