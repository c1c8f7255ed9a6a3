/*
 * Maps MessageEntity objects to rows of the Message table and back for greenDAO's AbstractDao.
 * Properties gives each column an ordinal; ordinal n is bind index n+1 in bindValues and cursor
 * column offset+n in readKey and both readEntity methods, so all of these must change together
 * with createTable when a column is added. A null ID is left unbound on insert, SQLite assigns it,
 * and updateKeyAfterInsert writes it back to the entity. Columns for primitive fields are NOT NULL
 * and are always bound; object fields may be null and stay NULL in the row.
 */
package com.alveza.im.data.DB.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.alveza.im.data.DB.entity.MessageEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for the "Message" table. Messages, keyed by the SQLite row id; muid identifies a message across sends.
 */
public class MessageDao extends AbstractDao<MessageEntity, Long> {

    public static final String TABLENAME = "Message";

    /**
     * Each Property gives ordinal, Java type, field name, whether it is the primary key, and
     * column name; queries build their WHERE clauses from these, and the ordinal must match the
     * column's position in createTable.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Muid = new Property(1, String.class, "muid", false, "MUID");
        /**
         * messageId is a primitive long, so it maps to a NOT NULL column and a message that never
         * had it set stores 0 rather than NULL.
         */
        public final static Property MessageId = new Property(2, long.class, "messageId", false, "MESSAGE_ID");
        public final static Property Channel = new Property(3, String.class, "channel", false, "CHANNEL");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property Attachment = new Property(5, String.class, "attachment", false, "ATTACHMENT");
        public final static Property AttachmentType = new Property(6, int.class, "attachmentType", false, "ATTACHMENT_TYPE");
        public final static Property Type = new Property(7, int.class, "type", false, "TYPE");
        public final static Property Context = new Property(8, int.class, "context", false, "CONTEXT");
        /**
         * Stored as epoch milliseconds in an INTEGER column; for example a Date 1500 ms after the
         * epoch is stored as 1500.
         */
        public final static Property SendTime = new Property(9, java.util.Date.class, "sendTime", false, "SEND_TIME");
        public final static Property SendId = new Property(10, String.class, "sendId", false, "SEND_ID");
        public final static Property ReceiveId = new Property(11, String.class, "receiveId", false, "RECEIVE_ID");
        public final static Property SendStatus = new Property(12, int.class, "sendStatus", false, "SEND_STATUS");
        public final static Property Status = new Property(13, int.class, "status", false, "STATUS");
        public final static Property BtnText = new Property(14, String.class, "btnText", false, "BTN_TEXT");
    }

    public MessageDao(DaoConfig config) {
        super(config);
    }

    public MessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With ifNotExists false the statement fails if the table already exists. AUTOINCREMENT
        // means SQLite never reuses the ID of a deleted row, so new IDs only grow.
        db.execSQL("CREATE TABLE " + constraint + "'Message' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'MUID' TEXT ," + // 1: muid
                "'MESSAGE_ID' INTEGER NOT NULL ," + // 2: messageId
                "'CHANNEL' TEXT ," + // 3: channel
                "'CONTENT' TEXT ," + // 4: content
                "'ATTACHMENT' TEXT ," + // 5: attachment
                "'ATTACHMENT_TYPE' INTEGER NOT NULL ," + // 6: attachmentType
                "'TYPE' INTEGER NOT NULL ," + // 7: type
                "'CONTEXT' INTEGER NOT NULL ," + // 8: context
                "'SEND_TIME' INTEGER ," + // 9: sendTime
                "'SEND_ID' TEXT ," + // 10: sendId
                "'RECEIVE_ID' TEXT ," + // 11: receiveId
                "'SEND_STATUS' INTEGER NOT NULL ," + // 12: sendStatus
                "'STATUS' INTEGER NOT NULL ," + // 13: status
                "'BTN_TEXT' TEXT);"); // 14: btnText
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'Message'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MessageEntity entity) {
        // The statement may be reused for another entity; without clearing, a field that is null
        // now would keep the value bound for the previous entity instead of becoming NULL.
        stmt.clearBindings();
        Long idValue = entity.getId();
        // A null id leaves index 1 NULL, so SQLite picks the next ID on insert.
        if (idValue != null) {
            stmt.bindLong(1, idValue);
        }
        String muidValue = entity.getMuid();
        if (muidValue != null) {
            stmt.bindString(2, muidValue);
        }
        // Bind indexes are 1-based, one above the Property ordinal: messageId has ordinal 2 and
        // binds at index 3.
        stmt.bindLong(3, entity.getMessageId());
        String channelValue = entity.getChannel();
        if (channelValue != null) {
            stmt.bindString(4, channelValue);
        }
        String contentValue = entity.getContent();
        if (contentValue != null) {
            stmt.bindString(5, contentValue);
        }
        String attachmentValue = entity.getAttachment();
        if (attachmentValue != null) {
            stmt.bindString(6, attachmentValue);
        }
        stmt.bindLong(7, entity.getAttachmentType());
        stmt.bindLong(8, entity.getType());
        stmt.bindLong(9, entity.getContext());
        java.util.Date sendTimeValue = entity.getSendTime();
        if (sendTimeValue != null) {
            // Date.getTime() gives the epoch milliseconds that readEntity turns back into a Date.
            stmt.bindLong(10, sendTimeValue.getTime());
        }
        String sendIdValue = entity.getSendId();
        if (sendIdValue != null) {
            stmt.bindString(11, sendIdValue);
        }
        String receiveIdValue = entity.getReceiveId();
        if (receiveIdValue != null) {
            stmt.bindString(12, receiveIdValue);
        }
        stmt.bindLong(13, entity.getSendStatus());
        stmt.bindLong(14, entity.getStatus());
        String btnTextValue = entity.getBtnText();
        if (btnTextValue != null) {
            stmt.bindString(15, btnTextValue);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this table's first column, and ID sits at offset + 0; a
        // NULL ID gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MessageEntity readEntity(Cursor cursor, int offset) {
        // Reads every column in ordinal order; NOT NULL columns are read without a null check, and
        // nullable ones become null when the cursor holds NULL. SEND_TIME is rebuilt from
        // milliseconds, so a stored 1500 gives new Date(1500).
        return new MessageEntity(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // muid
                cursor.getLong(offset + 2), // messageId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // channel
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // attachment
                cursor.getInt(offset + 6), // attachmentType
                cursor.getInt(offset + 7), // type
                cursor.getInt(offset + 8), // context
                cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // sendTime
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // sendId
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // receiveId
                cursor.getInt(offset + 12), // sendStatus
                cursor.getInt(offset + 13), // status
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // btnText
        );
    }

    @Override
    public void readEntity(Cursor cursor, MessageEntity entity, int offset) {
        // Overwrites every field of an existing entity, id included, with the row at the cursor,
        // so an object already in memory is refreshed in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMuid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMessageId(cursor.getLong(offset + 2));
        entity.setChannel(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAttachment(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAttachmentType(cursor.getInt(offset + 6));
        entity.setType(cursor.getInt(offset + 7));
        entity.setContext(cursor.getInt(offset + 8));
        entity.setSendTime(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setSendId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setReceiveId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSendStatus(cursor.getInt(offset + 12));
        entity.setStatus(cursor.getInt(offset + 13));
        entity.setBtnText(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
    }

    @Override
    protected Long updateKeyAfterInsert(MessageEntity entity, long rowId) {
        // rowId is the ROWID SQLite returned for the insert; for an INTEGER PRIMARY KEY table that
        // is the ID column itself, so the entity now carries its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MessageEntity entity) {
        // Returns null for a null entity and for one that has not been given an id yet.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // True because the entity has setters, which the in-place readEntity and
        // updateKeyAfterInsert rely on.
        return true;
    }
}
