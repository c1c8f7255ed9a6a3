/*
 * Maps SessionEntity objects to rows of the Session table for greenDAO's AbstractDao, which owns
 * the SQL statements and cursors and calls back into these methods. Each Properties entry fixes a
 * field's ordinal, and that ordinal is used three ways: the column position in createTable, the
 * 1-based bind index (ordinal plus one) in bindValues, and the cursor column (offset plus ordinal)
 * in both readEntity methods. The Long id is the key: readKey and getKey return it, and
 * updateKeyAfterInsert writes the new row id back into the entity after an insert. Rows and fields
 * stay matched only while these four lists keep the same order.
 */
package com.alveza.im.DB.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.alveza.im.DB.entity.SessionEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for the "Session" table. Recent contacts, one row per session key (the contact's uuid).
 */
public class SessionDao extends AbstractDao<SessionEntity, Long> {

    /**
     * Table name as the database sees it; it must match the quoted name used in createTable and
     * dropTable.
     */
    public static final String TABLENAME = "Session";

    /**
     * Column descriptors for building queries; the first argument is the ordinal and true marks Id
     * as the primary key. A new field needs a new ordinal here, a column at that position in
     * createTable, and matching steps in bindValues and both readEntity methods.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property SessionKey = new Property(1, String.class, "sessionKey", false, "SESSION_KEY");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Avatar = new Property(3, String.class, "avatar", false, "AVATAR");
        public final static Property Source = new Property(4, String.class, "source", false, "SOURCE");
        public final static Property LatestMsgData = new Property(5, String.class, "latestMsgData", false, "LATEST_MSG_DATA");
        public final static Property LatestMsgSendTime = new Property(6, String.class, "latestMsgSendTime", false, "LATEST_MSG_SEND_TIME");
        public final static Property LocalUnReadCount = new Property(7, int.class, "localUnReadCount", false, "LOCAL_UN_READ_COUNT");
        public final static Property OfflineUnReadCount = new Property(8, int.class, "offlineUnReadCount", false, "OFFLINE_UN_READ_COUNT");
        public final static Property IsDelete = new Property(9, Integer.class, "isDelete", false, "IS_DELETE");
    }

    public SessionDao(DaoConfig config) {
        super(config);
    }

    public SessionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS 'Session' and does
        // nothing when the table is already there; with false it fails on an existing table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'Session' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'SESSION_KEY' TEXT ," + // 1: sessionKey
                "'NAME' TEXT ," + // 2: name
                "'AVATAR' TEXT ," + // 3: avatar
                "'SOURCE' TEXT ," + // 4: source
                "'LATEST_MSG_DATA' TEXT ," + // 5: latestMsgData
                "'LATEST_MSG_SEND_TIME' TEXT ," + // 6: latestMsgSendTime
                "'LOCAL_UN_READ_COUNT' INTEGER NOT NULL ," + // 7: localUnReadCount
                "'OFFLINE_UN_READ_COUNT' INTEGER NOT NULL ," + // 8: offlineUnReadCount
                "'IS_DELETE' INTEGER);"); // 9: isDelete
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'Session'");
    }

    /**
     * Fills the insert or update statement for one entity, binding each field at its ordinal plus
     * one.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, SessionEntity entity) {
        // The statement is reused across entities, so old parameters must be cleared; a null field
        // then skips its bind and stays NULL instead of keeping the previous row's value.
        stmt.clearBindings();
        Long idValue = entity.getId();
        // A null id leaves parameter 1 NULL, so the INTEGER PRIMARY KEY AUTOINCREMENT column gets
        // a new row id from SQLite, which updateKeyAfterInsert then stores in the entity.
        if (idValue != null) {
            stmt.bindLong(1, idValue);
        }
        String sessionKeyValue = entity.getSessionKey();
        if (sessionKeyValue != null) {
            stmt.bindString(2, sessionKeyValue);
        }
        String nameValue = entity.getName();
        if (nameValue != null) {
            stmt.bindString(3, nameValue);
        }
        String avatarValue = entity.getAvatar();
        if (avatarValue != null) {
            stmt.bindString(4, avatarValue);
        }
        String sourceValue = entity.getSource();
        if (sourceValue != null) {
            stmt.bindString(5, sourceValue);
        }
        String latestMsgDataValue = entity.getLatestMsgData();
        if (latestMsgDataValue != null) {
            stmt.bindString(6, latestMsgDataValue);
        }
        String latestMsgSendTimeValue = entity.getLatestMsgSendTime();
        if (latestMsgSendTimeValue != null) {
            stmt.bindString(7, latestMsgSendTimeValue);
        }
        // Both counts are primitive ints mapped to NOT NULL columns, so they are bound without a
        // null check and a fresh entity binds 0. Example: LocalUnReadCount has ordinal 7, so it
        // binds at index 8 and is read back from cursor column offset plus 7.
        stmt.bindLong(8, entity.getLocalUnReadCount());
        stmt.bindLong(9, entity.getOfflineUnReadCount());
        // Unlike the counts, isDelete is an Integer and may be null, in which case the column is
        // stored as NULL.
        Integer isDeleteValue = entity.getIsDelete();
        if (isDeleteValue != null) {
            stmt.bindLong(10, isDeleteValue);
        }
    }

    /**
     * The key sits in the first column of the row, at offset itself; a NULL id comes back as null
     * rather than 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new entity from the row whose id is in cursor column offset, so the Session columns
     * need not start at column 0; nullable columns are checked with isNull first, while the two
     * NOT NULL counts are read directly.
     */
    @Override
    public SessionEntity readEntity(Cursor cursor, int offset) {
        return new SessionEntity(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sessionKey
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // avatar
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // source
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // latestMsgData
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // latestMsgSendTime
                cursor.getInt(offset + 7), // localUnReadCount
                cursor.getInt(offset + 8), // offlineUnReadCount
                cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9) // isDelete
        );
    }

    /**
     * Same column mapping as the other readEntity, but copies the row into an entity the caller
     * already holds instead of creating one.
     */
    @Override
    public void readEntity(Cursor cursor, SessionEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSessionKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAvatar(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSource(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLatestMsgData(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLatestMsgSendTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLocalUnReadCount(cursor.getInt(offset + 7));
        entity.setOfflineUnReadCount(cursor.getInt(offset + 8));
        entity.setIsDelete(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
    }

    /**
     * Called after an insert with the row id SQLite assigned; storing it on the entity lets later
     * updates and deletes find the row by key.
     */
    @Override
    protected Long updateKeyAfterInsert(SessionEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * A null entity gives a null key instead of a NullPointerException, and so does an entity that
     * has not been inserted yet.
     */
    @Override
    public Long getKey(SessionEntity entity) {
        return entity != null ? entity.getId() : null;
    }

    /**
     * True lets AbstractDao write cursor values back into an existing SessionEntity, which is what
     * the three-argument readEntity does.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
