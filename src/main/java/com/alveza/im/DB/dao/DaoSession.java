/*
 * Builds one set of DAOs over a database from the config map that DaoMaster prepared. Each config
 * is cloned before its identity scope is set, so sessions of one master keep separate caches of
 * loaded entities. registerDao links each entity class to its DAO so that the base session's
 * generic methods can find it. clear empties those caches without touching the database.
 */
package com.alveza.im.DB.dao;

import android.database.sqlite.SQLiteDatabase;

import com.alveza.im.DB.entity.UserEntity;
import com.alveza.im.DB.entity.SessionEntity;
import com.alveza.im.DB.entity.MessageEntity;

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
    private final DaoConfig sessionDaoConfig;
    private final DaoConfig messageDaoConfig;

    private final UserDao userDao;
    private final SessionDao sessionDao;
    private final MessageDao messageDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the master's shared config untouched, and initIdentityScope then gives
        // this session its own scope of the chosen type. If a DAO class is missing from
        // daoConfigMap, get returns null and the clone call throws.
        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        sessionDaoConfig = daoConfigMap.get(SessionDao.class).clone();
        sessionDaoConfig.initIdentityScope(type);

        messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        messageDaoConfig.initIdentityScope(type);

        // Each DAO takes its config with the scope already set, so the DAOs are created only after
        // all three configs.
        userDao = new UserDao(userDaoConfig, this);
        sessionDao = new SessionDao(sessionDaoConfig, this);
        messageDao = new MessageDao(messageDaoConfig, this);

        // Links entity classes to DAOs for AbstractDaoSession's generic insert, load and delete by
        // entity class.
        registerDao(UserEntity.class, userDao);
        registerDao(SessionEntity.class, sessionDao);
        registerDao(MessageEntity.class, messageDao);
    }

    /**
     * Empties only the in-memory identity scopes; the rows stay in the database, and later loads
     * read them again.
     */
    public void clear() {
        userDaoConfig.getIdentityScope().clear();
        sessionDaoConfig.getIdentityScope().clear();
        messageDaoConfig.getIdentityScope().clear();
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public SessionDao getSessionDao() {
        return sessionDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }
}
