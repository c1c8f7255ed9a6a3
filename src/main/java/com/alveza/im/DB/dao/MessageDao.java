/*
 * Maps MessageEntity objects to rows of the Message table for greenDAO's AbstractDao, which runs
 * inserts, loads and updates and calls the overrides here. Properties fixes the column order, and
 * createTable, bindValues and both readEntity methods must use that same order. Statement
 * positions are always one higher than cursor offsets. ID is an auto-incremented long key that is
 * written back into the entity after an insert.
 */
package com.alveza.im.DB.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.alveza.im.DB.entity.MessageEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for the "Message" table. A session's messages; session key plus send time identify one.
 */
public class MessageDao extends AbstractDao<MessageEntity, Long> {

    /**
     * createTable and dropTable spell the table name out themselves, so renaming the table means
     * changing all three places.
     */
    public static final String TABLENAME = "Message";

    /**
     * Each Property gives ordinal, Java type, field name, primary-key flag and column name; the
     * ordinal is the cursor offset that readEntity uses.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property SessionKey = new Property(1, String.class, "sessionKey", false, "SESSION_KEY");
        public final static Property SendTime = new Property(2, String.class, "sendTime", false, "SEND_TIME");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        /**
         * The int properties map to NOT NULL columns, so they are always bound and are read
         * without null checks.
         */
        public final static Property DisplayType = new Property(4, int.class, "displayType", false, "DISPLAY_TYPE");
        public final static Property MsgType = new Property(5, int.class, "msgType", false, "MSG_TYPE");
        public final static Property ReceiveId = new Property(6, String.class, "receiveId", false, "RECEIVE_ID");
        public final static Property SendId = new Property(7, String.class, "sendId", false, "SEND_ID");
        public final static Property SendStatus = new Property(8, int.class, "sendStatus", false, "SEND_STATUS");
        public final static Property Status = new Property(9, int.class, "status", false, "STATUS");
    }

    /**
     * This constructor has no session; DaoSession uses the two-argument one.
     */
    public MessageDao(DaoConfig config) {
        super(config);
    }

    /**
     * The constructor DaoSession uses, so this DAO belongs to that session.
     */
    public MessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists does nothing instead of
        // raising an SQLite error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID INTEGER PRIMARY KEY makes ID the rowid, and AUTOINCREMENT keeps the ids of deleted
        // rows from being reused.
        db.execSQL("CREATE TABLE " + constraint + "'Message' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'SESSION_KEY' TEXT ," + // 1: sessionKey
                "'SEND_TIME' TEXT ," + // 2: sendTime
                "'CONTENT' TEXT ," + // 3: content
                "'DISPLAY_TYPE' INTEGER NOT NULL ," + // 4: displayType
                "'MSG_TYPE' INTEGER NOT NULL ," + // 5: msgType
                "'RECEIVE_ID' TEXT ," + // 6: receiveId
                "'SEND_ID' TEXT ," + // 7: sendId
                "'SEND_STATUS' INTEGER NOT NULL ," + // 8: sendStatus
                "'STATUS' INTEGER NOT NULL);"); // 9: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQLite error.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'Message'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MessageEntity entity) {
        // Statements are reused, so old bindings are cleared first. A null field below is then
        // simply not bound and is stored as NULL.
        stmt.clearBindings();
        Long idValue = entity.getId();
        if (idValue != null) {
            // Positions are 1-based, so ordinal 0 (ID) binds at 1. A null id leaves the key
            // unbound, and SQLite assigns one.
            stmt.bindLong(1, idValue);
        }
        String sessionKeyValue = entity.getSessionKey();
        if (sessionKeyValue != null) {
            stmt.bindString(2, sessionKeyValue);
        }
        String sendTimeValue = entity.getSendTime();
        if (sendTimeValue != null) {
            stmt.bindString(3, sendTimeValue);
        }
        String contentValue = entity.getContent();
        if (contentValue != null) {
            stmt.bindString(4, contentValue);
        }
        // Primitive int fields have no null case, so they are bound every time.
        stmt.bindLong(5, entity.getDisplayType());
        stmt.bindLong(6, entity.getMsgType());
        String receiveIdValue = entity.getReceiveId();
        if (receiveIdValue != null) {
            stmt.bindString(7, receiveIdValue);
        }
        String sendIdValue = entity.getSendId();
        if (sendIdValue != null) {
            stmt.bindString(8, sendIdValue);
        }
        stmt.bindLong(9, entity.getSendStatus());
        stmt.bindLong(10, entity.getStatus());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; it is nonzero when the query
        // puts other columns first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MessageEntity readEntity(Cursor cursor, int offset) {
        // Reads each column at offset plus its ordinal, in Properties order. Nullable columns are
        // checked with isNull first, so a NULL id comes back as null rather than 0.
        return new MessageEntity(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sessionKey
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sendTime
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
                cursor.getInt(offset + 4), // displayType
                cursor.getInt(offset + 5), // msgType
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // receiveId
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // sendId
                cursor.getInt(offset + 8), // sendStatus
                cursor.getInt(offset + 9) // status
        );
    }

    @Override
    public void readEntity(Cursor cursor, MessageEntity entity, int offset) {
        // Uses the same offsets and null handling as the constructor form above, but fills an
        // entity that already exists.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSessionKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSendTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDisplayType(cursor.getInt(offset + 4));
        entity.setMsgType(cursor.getInt(offset + 5));
        entity.setReceiveId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSendId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSendStatus(cursor.getInt(offset + 8));
        entity.setStatus(cursor.getInt(offset + 9));
    }

    @Override
    protected Long updateKeyAfterInsert(MessageEntity entity, long rowId) {
        // The row id SQLite returned becomes the entity's id, so the object can later be updated
        // or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MessageEntity entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // true lets greenDAO update entities of this table and refresh them from the database.
        return true;
    }
}
