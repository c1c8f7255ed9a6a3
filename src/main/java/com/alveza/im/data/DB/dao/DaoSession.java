/*
 * Builds the per-session DAOs from the master's configs. Each config is cloned, given its own
 * identity scope, wrapped in a DAO, and registered under its entity class so that session-wide
 * calls find the right DAO. Cloning keeps each session's entity cache separate from the caches of
 * other sessions over the same database.
 */
package com.alveza.im.data.DB.dao;

import android.database.sqlite.SQLiteDatabase;

import com.alveza.im.data.DB.entity.UserEntity;
import com.alveza.im.data.DB.entity.MessageEntity;
import com.alveza.im.data.DB.entity.NotificationEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * One session over the database: holds one DAO per table.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig userDaoConfig;
    private final DaoConfig messageDaoConfig;
    private final DaoConfig notificationDaoConfig;

    private final UserDao userDao;
    private final MessageDao messageDao;
    private final NotificationDao notificationDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Throws a NullPointerException if DaoMaster did not register UserDao; the same holds for
        // the other two DAO classes.
        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        messageDaoConfig.initIdentityScope(type);

        notificationDaoConfig = daoConfigMap.get(NotificationDao.class).clone();
        notificationDaoConfig.initIdentityScope(type);

        userDao = new UserDao(userDaoConfig, this);
        messageDao = new MessageDao(messageDaoConfig, this);
        notificationDao = new NotificationDao(notificationDaoConfig, this);

        // Lets generic session calls such as insert(entity) pick the DAO from the entity's class.
        registerDao(UserEntity.class, userDao);
        registerDao(MessageEntity.class, messageDao);
        registerDao(NotificationEntity.class, notificationDao);
    }

    /**
     * Empties the three entity caches, so later loads read rows from the database again instead of
     * returning cached objects.
     */
    public void clear() {
        userDaoConfig.getIdentityScope().clear();
        messageDaoConfig.getIdentityScope().clear();
        notificationDaoConfig.getIdentityScope().clear();
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    public NotificationDao getNotificationDao() {
        return notificationDao;
    }
}
