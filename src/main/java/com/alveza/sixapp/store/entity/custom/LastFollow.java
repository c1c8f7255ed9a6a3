/*
 * Follow-up record that Gson fills from JSON and greenDAO persists, with a lazily loaded to-one
 * link to a Custom keyed by customId. The DaoSession must be attached through __setDaoSession
 * before delete, refresh, update or getCustom can work; otherwise they throw DaoException. The
 * JSON key customer_id feeds customId, which getCustom uses as its lookup key and setCustom
 * rewrites.
 */
package com.alveza.sixapp.store.entity.custom;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.store.DaoSession;
import com.alveza.sixapp.store.dao.LastFollowDao;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;

public class LastFollow implements Serializable {

    @SerializedName("id")
    private Long followId;
    @SerializedName("content")
    private String content;
    @SerializedName("follow_time")
    private Long followTime;
    @SerializedName("customer_id")
    private Long customId;

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient LastFollowDao myDao;
    /**
     * All-args constructor
     */
    public LastFollow(Long followId, String content, Long followTime, Long customerId) {
        this.followId = followId;
        this.content = content;
        this.followTime = followTime;
        this.customId = customerId;
    }
    /**
     * Cached related entity; valid only while custom__resolvedKey equals customId.
     */
    private Custom custom;
    /**
     * Key the cached custom was loaded for; null means nothing is cached yet, so the next
     * getCustom call goes to the DAO.
     */
    private Long custom__resolvedKey;
    public LastFollow() {
    }

    public LastFollow(Long followId) {
        this.followId = followId;
    }

    /**
     * Called with the session the entity belongs to; passing null detaches it, leaving myDao null
     * so the active-entity calls throw.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getLastFollowDao() : null;
    }

    /**
     * Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    public Long getFollowId() {
        return followId;
    }

    public String getContent() {
        return content;
    }

    public Long getFollowTime() {
        return followTime;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public Custom getCustom() {
        Long __key = this.customId;
        // Reloads only when customId changed since the last lookup, e.g. after setCustomId(5L)
        // replaces 3L, so repeated calls with an unchanged key return the cached object without a
        // query.
        if (custom__resolvedKey == null || !custom__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Custom customNew = daoSession.getCustomerDao().load(__key);
            // Entity and key are assigned together under the instance lock, the same lock
            // setCustom uses.
            synchronized (this) {
                custom = customNew;
                custom__resolvedKey = __key;
            }
        }
        return custom;
    }

    public Long getCustomId() {
        return customId;
    }

    /**
     * Convenient call for {@link de.greenrobot.dao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Sets the to-one relationship and its key.
     */
    public void setCustom(Custom custom) {
        synchronized (this) {
            this.custom = custom;
            // The key is taken from the given Custom, and marking it resolved means getCustom
            // returns this object without loading it again; null clears both.
            customId = custom == null ? null : custom.customerId;
            custom__resolvedKey = customId;
        }
    }

    public void setCustomId(Long customId) {
        this.customId = customId;
    }

    public void setFollowId(Long followId) {
        this.followId = followId;
    }

    public void setFollowTime(Long followTime) {
        this.followTime = followTime;
    }

    /**
     * Convenient call for {@link de.greenrobot.dao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

}
