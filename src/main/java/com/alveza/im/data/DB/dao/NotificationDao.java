/*
 * Maps NotificationEntity objects to and from rows of the Notification SQLite table for the
 * greenDAO framework. The static createTable and dropTable methods manage the schema. bindValues
 * writes an entity into a prepared statement, and the two readEntity methods rebuild an entity
 * from a cursor. All three share one fixed column order: token, title, lastNoticeDate, badge,
 * isDelete and the six noticeable fields. The string token is the primary key, so keys come from
 * the entity rather than from SQLite's row id.
 */
package com.alveza.im.data.DB.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.alveza.im.data.DB.entity.NotificationEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * The key type is String because the table's primary key is the TOKEN text column, not an
 * auto-increment row id.
 */
public class NotificationDao extends AbstractDao<NotificationEntity, String> {

    public static final String TABLENAME = "Notification";

    /**
     * Each Property's ordinal (0 to 10) is its column's position in createTable and its offset in
     * readEntity, so adding or reordering a column means changing all of these together.
     */
    public static class Properties {
        public final static Property Token = new Property(0, String.class, "token", true, "TOKEN");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property LastNoticeDate = new Property(2, java.util.Date.class, "lastNoticeDate", false, "LAST_NOTICE_DATE");
        public final static Property Badge = new Property(3, Integer.class, "badge", false, "BADGE");
        public final static Property IsDelete = new Property(4, Boolean.class, "isDelete", false, "IS_DELETE");
        /**
         * Declared with primitive long, so noticeableId can never be null, unlike the boxed badge
         * and isDelete.
         */
        public final static Property NoticeableId = new Property(5, long.class, "noticeableId", false, "NOTICEABLE_ID");
        public final static Property NoticeableType = new Property(6, String.class, "noticeableType", false, "NOTICEABLE_TYPE");
        public final static Property NoticeableName = new Property(7, String.class, "noticeableName", false, "NOTICEABLE_NAME");
        public final static Property NoticeableKind = new Property(8, String.class, "noticeableKind", false, "NOTICEABLE_KIND");
        public final static Property NoticeableAvatar = new Property(9, String.class, "noticeableAvatar", false, "NOTICEABLE_AVATAR");
        public final static Property NoticeableChannel = new Property(10, String.class, "noticeableChannel", false, "NOTICEABLE_CHANNEL");
    }

    public NotificationDao(DaoConfig config) {
        super(config);
    }

    public NotificationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes "CREATE TABLE IF NOT EXISTS 'Notification'
        // (...)", so it can run on a database that already has the table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'Notification' (" + //
                "'TOKEN' TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: token
                "'TITLE' TEXT NOT NULL ," + // 1: title
                "'LAST_NOTICE_DATE' INTEGER NOT NULL ," + // 2: lastNoticeDate
                "'BADGE' INTEGER," + // 3: badge
                "'IS_DELETE' INTEGER," + // 4: isDelete
                "'NOTICEABLE_ID' INTEGER NOT NULL ," + // 5: noticeableId
                "'NOTICEABLE_TYPE' TEXT NOT NULL ," + // 6: noticeableType
                "'NOTICEABLE_NAME' TEXT NOT NULL ," + // 7: noticeableName
                "'NOTICEABLE_KIND' TEXT NOT NULL ," + // 8: noticeableKind
                "'NOTICEABLE_AVATAR' TEXT NOT NULL ," + // 9: noticeableAvatar
                "'NOTICEABLE_CHANNEL' TEXT NOT NULL );"); // 10: noticeableChannel
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'Notification'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, NotificationEntity entity) {
        // The statement is reused between rows, so old bindings are cleared first; any parameter
        // left unbound afterwards is written as NULL.
        stmt.clearBindings();

        // SQLiteStatement parameters are 1-based while the Properties ordinals are 0-based, so
        // column n binds at index n+1. bindString throws on null, so every NOT NULL text field
        // must be set before insert.
        stmt.bindString(1, entity.getToken());
        stmt.bindString(2, entity.getTitle());
        // Dates are stored as epoch milliseconds in an INTEGER column; a null date would fail
        // here.
        stmt.bindLong(3, entity.getLastNoticeDate().getTime());

        // A null badge is simply not bound, which leaves the nullable BADGE column NULL.
        Integer badge = entity.getBadge();
        if (badge != null) {
            stmt.bindLong(4, badge);
        }

        // Booleans are stored as 1 or 0, and a null Boolean is left unbound as NULL, so the column
        // has three states.
        Boolean isDelete = entity.getIsDelete();
        if (isDelete != null) {
            stmt.bindLong(5, isDelete ? 1L: 0L);
        }
        stmt.bindLong(6, entity.getNoticeableId());
        stmt.bindString(7, entity.getNoticeableType());
        stmt.bindString(8, entity.getNoticeableName());
        stmt.bindString(9, entity.getNoticeableKind());
        stmt.bindString(10, entity.getNoticeableAvatar());
        stmt.bindString(11, entity.getNoticeableChannel());
    }

    /** @inheritdoc */
    @Override
    public String getKey(NotificationEntity entity) {
        if(entity != null) {
            return entity.getToken();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, read at the given cursor offset.
        return cursor.getString(offset + 0);
    }

    /**
     * SQLite's rowId is ignored because the key is the caller-supplied token, which is already on
     * the entity.
     */
    @Override
    protected String updateKeyAfterInsert(NotificationEntity entity, long rowId) {
        return entity.getToken();

    }

    /** @inheritdoc */
    @Override
    public NotificationEntity readEntity(Cursor cursor, int offset) {
        // Arguments follow the full constructor's order; each cursor index is offset plus the
        // Property ordinal.
        NotificationEntity entity = new NotificationEntity( //
                cursor.getString(offset + 0), // token
                cursor.getString(offset + 1), // title
                new java.util.Date(cursor.getLong(offset + 2)), // lastNoticeDate
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // badge
                cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // isDelete
                cursor.getLong(offset + 5), // noticeableId
                cursor.getString(offset + 6), // noticeableType
                cursor.getString(offset + 7), // noticeableName
                cursor.getString(offset + 8), // noticeableKind
                cursor.getString(offset + 9), // noticeableAvatar
                cursor.getString(offset + 10) // noticeableChannel
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NotificationEntity entity, int offset) {
        // Refreshes an existing instance in place with the same column mapping as the constructing
        // readEntity above.
        entity.setToken(cursor.getString(offset + 0));
        entity.setTitle(cursor.getString(offset + 1));
        entity.setLastNoticeDate(new java.util.Date(cursor.getLong(offset + 2)));
        entity.setBadge(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setIsDelete(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setNoticeableId(cursor.getLong(offset + 5));
        entity.setNoticeableType(cursor.getString(offset + 6));
        entity.setNoticeableName(cursor.getString(offset + 7));
        entity.setNoticeableKind(cursor.getString(offset + 8));
        entity.setNoticeableAvatar(cursor.getString(offset + 9));
        entity.setNoticeableChannel(cursor.getString(offset + 10));
     }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO update existing rows and refresh loaded entities instead of
        // treating them as read-only.
        return true;
    }
}
