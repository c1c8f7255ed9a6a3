/*
 * Defines the schema version and the three tables, and opens DaoSessions over one SQLiteDatabase.
 * The constructor registers each DAO class, so the base class builds the config map that every new
 * session clones. OpenHelper creates all tables when Android makes a new database file.
 * DevOpenHelper handles upgrades when the stored version is lower than SCHEMA_VERSION.
 */
package com.alveza.im.DB.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of the schema (greenDAO style): creates and drops the tables and opens sessions.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper; raising it makes Android call onUpgrade on databases created
     * with a lower value.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database tables using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, tables that already exist are skipped instead of causing an
        // error.
        UserDao.createTable(db, ifNotExists);
        SessionDao.createTable(db, ifNotExists);
        MessageDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database tables using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, tables that are already gone are skipped instead of causing an
        // error.
        UserDao.dropTable(db, ifExists);
        SessionDao.dropTable(db, ifExists);
        MessageDao.dropTable(db, ifExists);
    }

    /**
     * onUpgrade is left to subclasses, so each helper decides what happens to an older database.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // false: a new database has no tables, so plain CREATE TABLE is used, and any clash
            // would throw.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            dropAllTables(db, true);
            // onCreate rebuilds the tables empty after the drop, so every stored row is lost.
            onCreate(db);
        }
    }

    /**
     * db is the open database that every session of this master uses.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Registering builds a DaoConfig for each DAO class in daoConfigMap, and DaoSession's
        // constructor looks up these three classes there.
        registerDaoClass(UserDao.class);
        registerDaoClass(SessionDao.class);
        registerDaoClass(MessageDao.class);
    }

    public DaoSession newSession() {
        // With the Session scope, the same row loads as the same object within one session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the scope type, for example None for no caching of loaded
        // entities.
        return new DaoSession(db, type, daoConfigMap);
    }
}
