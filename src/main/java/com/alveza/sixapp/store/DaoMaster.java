/*
 * Registers the ten generated DAO classes against one SQLite database and schema version, and
 * hands out sessions built from those registrations. createAllTables creates the schema on a new
 * database or after tables are dropped. Each createTable call passes true, so a table that already
 * exists is left alone and the method can be rerun. Sessions read the config map filled in the
 * constructor, so a DAO must be registered here before a session can build it.
 */
package com.alveza.sixapp.store;

import android.database.sqlite.SQLiteDatabase;

import com.alveza.sixapp.store.dao.ArticleDao;
import com.alveza.sixapp.store.dao.CacheDao;
import com.alveza.sixapp.store.dao.ClueEntityDao;
import com.alveza.sixapp.store.dao.ContactInfoDao;
import com.alveza.sixapp.store.dao.CustomerDao;
import com.alveza.sixapp.store.dao.LastFollowDao;
import com.alveza.sixapp.store.dao.NoticeEntityDao;
import com.alveza.sixapp.store.dao.WenbaQuestionDao;
import com.alveza.sixapp.store.dao.ZdbProductAllDao;
import com.alveza.sixapp.store.dao.ZdbProductComDao;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db) {
        ArticleDao.createTable(db, true);
        CacheDao.createTable(db, true);
        CustomerDao.createTable(db, true);
        ZdbProductAllDao.createTable(db, true);
        ZdbProductComDao.createTable(db, true);
        NoticeEntityDao.createTable(db, true);
        ClueEntityDao.createTable(db, true);
        LastFollowDao.createTable(db, true);
        ContactInfoDao.createTable(db, true);
        WenbaQuestionDao.createTable(db, true);
    }

    /**
     * registerDaoClass builds a DaoConfig for each class and stores it in daoConfigMap;
     * DaoSession's constructor looks up all ten by class.
     */
    public DaoMaster(SQLiteDatabase db, int schemaVersion) {
        super(db, schemaVersion);
        registerDaoClass(ArticleDao.class);
        registerDaoClass(CacheDao.class);
        registerDaoClass(CustomerDao.class);
        registerDaoClass(ZdbProductAllDao.class);
        registerDaoClass(ZdbProductComDao.class);
        registerDaoClass(NoticeEntityDao.class);
        registerDaoClass(ClueEntityDao.class);
        registerDaoClass(LastFollowDao.class);
        registerDaoClass(ContactInfoDao.class);
        registerDaoClass(WenbaQuestionDao.class);
    }
    
    @Override
    public AbstractDaoSession newSession() {
        // Default sessions use a Session identity scope, so loading the same key twice within one
        // session returns the same cached object.
        return newSession(IdentityScopeType.Session);
    }
    
    @Override
    public AbstractDaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
