/*
 * Holds one contact entry for a customer, a numeric type code plus a value, serialized by Gson
 * under the names id, type and value. It also works as a greenDAO-style entity: __setDaoSession
 * attaches it to a session, after which getCustom lazily loads the linked Custom by customerId and
 * delete, update and refresh forward to the contact DAO. setCustom and getCustom share custom,
 * customerId and custom__resolvedKey, the last recording which key the cached Custom belongs to.
 */
package com.alveza.sixapp.store.entity.custom;

import com.google.gson.annotations.SerializedName;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.store.DaoSession;
import com.alveza.sixapp.store.dao.ContactInfoDao;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;

public class ContactInfo implements Serializable{
    //手机,住宅,工作,总机,传真,其他
    public static final int TypePhone = 0;
    public static final int TypeHone = 1;
    public static final int TypeWork = 2;
    public static final int TypeMain = 3;
    public static final int TypeFax = 4;
    public static final int TypeElse = 5;

    @SerializedName("id")
    private Long contactId;

    @SerializedName("type")
    private Integer type;

    @SerializedName("value")
    private String value;

    private Long customerId;

    private Custom custom;

    public String ssoId;

    /**
     * Only this constructor passes the value through StringUtils.trimPhone; the full constructor
     * and setValue store it unchanged.
     */
    public ContactInfo(int type, String value) {
        this.type = type;
        this.value = StringUtils.trimPhone(value);
    }

    public ContactInfo(Long contactId, Integer type, String value, Long customerId,
            String ssoId) {
        this.contactId = contactId;
        this.type = type;
        this.value = value;
        this.customerId = customerId;
        this.ssoId = ssoId;
    }

    public ContactInfo() {
    }

    public ContactInfo(Long contactId) {
        this.contactId = contactId;
    }

    /**
     * Passing null clears both the session and the DAO, after which getCustom, delete, update and
     * refresh throw DaoException.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getContactInfoDao() : null;
    }

    public Long getContactId() {
        return this.contactId;
    }

    public void setContactId(Long contactId) {
        this.contactId = contactId;
    }

    /** Loads the linked customer lazily and caches it until customerId changes. */
    public Custom getCustom() {
        // The cached Custom counts only while custom__resolvedKey equals customerId; before any
        // load or setCustom the resolved key is null, so the first call loads, passing customerId
        // as the key even when it is null. The DAO load runs outside the lock, and only storing
        // the result with its key is synchronized.
        Long __key = this.customerId;
        if (custom__resolvedKey == null || !custom__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Custom customNew = daoSession.getCustomerDao().load(__key);
            synchronized (this) {
                custom = customNew;
                custom__resolvedKey = __key;
            }
        }
        return custom;
    }

    /**
     * Copies customerId and ssoId from the given Custom, or clears both on null, and marks that
     * key as resolved so the next getCustom returns this object without a DAO load.
     */
    public void setCustom(Custom custom) {
        synchronized (this) {
            this.custom = custom;
            customerId = custom == null ? null : custom.customerId;
            this.ssoId = custom == null ? null :custom.ssoId;
            custom__resolvedKey = customerId;
        }
    }

    public Long getCustomerId() {
        return this.customerId;
    }

    /**
     * Changing the id here leaves custom in place, but the next getCustom sees a key mismatch and
     * reloads.
     */
    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    private transient DaoSession daoSession;

    private transient ContactInfoDao myDao;

    private Long custom__resolvedKey;

    public Integer getType() {
        return this.type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setSsoId(String ssoId) {
        this.ssoId = ssoId;
    }

    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

}
