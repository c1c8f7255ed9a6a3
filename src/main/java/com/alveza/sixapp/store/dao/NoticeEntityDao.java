/*
 * Maps NoticeEntity objects onto the notice_enity table for greenDAO, reading and writing the
 * entity's fields directly rather than through accessors. createTable and dropTable manage the
 * schema. bindValues turns an entity into statement parameters in column order, and the readEntity
 * methods rebuild entities from a cursor block starting at a given offset. The _id column is the
 * key: getKey reads it from the entity and updateKeyAfterInsert stores the row id SQLite assigns.
 */
package com.alveza.sixapp.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.alveza.sixapp.store.DaoSession;
import com.alveza.sixapp.store.entity.NoticeEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "notice_enity".
*/
public class NoticeEntityDao extends AbstractDao<NoticeEntity, Long> {

    public static final String TABLENAME = "notice_enity";

    /**
     * Properties of entity NoticeEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals follow the column order of createTable and the cursor layout used by
         * readEntity; Id maps to the _id column and is the only key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property NoticeId = new Property(1, String.class, "noticeId", false, "NOTICE_ID");
        public final static Property Code = new Property(2, String.class, "code", false, "CODE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property StartTime = new Property(4, Long.class, "startTime", false, "START_TIME");
        public final static Property ExpirTime = new Property(5, Long.class, "expirTime", false, "EXPIR_TIME");
        public final static Property Ssoid = new Property(6, String.class, "ssoid", false, "SSOID");
        public final static Property HadShowed = new Property(7, Boolean.class, "hadShowed", false, "HAD_SHOWED");
        public final static Property Priority = new Property(8, Long.class, "priority", false, "PRIORITY");
    }


    public NoticeEntityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session is handed to the base class only; no reference to it is kept here.
     */
    public NoticeEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does not fail
        // when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"notice_enity\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NOTICE_ID\" TEXT," + // 1: noticeId
                "\"CODE\" TEXT," + // 2: code
                "\"CONTENT\" TEXT," + // 3: content
                "\"START_TIME\" INTEGER," + // 4: startTime
                "\"EXPIR_TIME\" INTEGER," + // 5: expirTime
                "\"SSOID\" TEXT," + // 6: ssoid
                "\"HAD_SHOWED\" INTEGER," + // 7: hadShowed
                "\"PRIORITY\" INTEGER);"); // 8: priority
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"notice_enity\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, NoticeEntity entity) {
        // Clearing first leaves each null field as SQL NULL instead of a value bound earlier on
        // the same statement.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            // Parameter index is the ordinal plus one, running from 1 for id to 9 for priority.
            stmt.bindLong(1, id);
        }
 
        String noticeId = entity.noticeId;
        if (noticeId != null) {
            stmt.bindString(2, noticeId);
        }
 
        String code = entity.code;
        if (code != null) {
            stmt.bindString(3, code);
        }
 
        String content = entity.content;
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        Long startTime = entity.startTime;
        if (startTime != null) {
            stmt.bindLong(5, startTime);
        }
 
        Long expirTime = entity.expirTime;
        if (expirTime != null) {
            stmt.bindLong(6, expirTime);
        }
 
        String ssoid = entity.ssoid;
        if (ssoid != null) {
            stmt.bindString(7, ssoid);
        }
 
        Boolean hadShowed = entity.hadShowed;
        if (hadShowed != null) {
            // The flag is stored as INTEGER, with true written as 1 and false as 0; null leaves
            // the column NULL.
            stmt.bindLong(8, hadShowed ? 1L: 0L);
        }
 
        Long priority = entity.priority;
        if (priority != null) {
            stmt.bindLong(9, priority);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // _id is the first column of the block, so the key is read at offset itself.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NoticeEntity readEntity(Cursor cursor, int offset) {
        // Every NULL column becomes a null field rather than a default, and HAD_SHOWED reads as
        // true for any nonzero value, so the 1 written by bindValues comes back true and 0 comes
        // back false.
        NoticeEntity entity = new NoticeEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // noticeId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // code
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // startTime
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // expirTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // ssoid
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // hadShowed
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8) // priority
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NoticeEntity entity, int offset) {
        // Refills an existing entity in place with the same column mapping as the constructor
        // path, including NULL to null.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.noticeId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.code = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.content = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.startTime = cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4);
        entity.expirTime = cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5);
        entity.ssoid = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.hadShowed = cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0;
        entity.priority = cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(NoticeEntity entity, long rowId) {
        // _id is INTEGER PRIMARY KEY, so the row id SQLite returns is the key; an insert that
        // lands at row 12 sets id to 12.
        entity.id = rowId;
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(NoticeEntity entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
