/*
 * Maps UserEntity objects to rows of the User table and back for greenDAO's AbstractDao. Unlike
 * the Message table, no column here carries NOT NULL and every field is an object type, so
 * bindValues skips each null field and the readers turn each NULL back into null. Ordinal n in
 * Properties is bind index n+1 and cursor column offset+n, and createTable, bindValues and both
 * readEntity methods must keep that same order. SQLite supplies the ID on insert when the entity
 * has none.
 */
package com.alveza.im.data.DB.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.alveza.im.data.DB.entity.UserEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for the "User" table. Chat users, keyed by the IM server's user id.
 */
public class UserDao extends AbstractDao<UserEntity, Long> {

    public static final String TABLENAME = "User";

    /**
     * Ordinals follow createTable's column order; CityId and Status are Integer and Ssoid is Long,
     * so each of them may be null.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Ssoid = new Property(1, Long.class, "ssoid", false, "SSOID");
        public final static Property Avatar = new Property(2, String.class, "avatar", false, "AVATAR");
        public final static Property CityId = new Property(3, Integer.class, "cityId", false, "CITY_ID");
        public final static Property CityName = new Property(4, String.class, "cityName", false, "CITY_NAME");
        public final static Property Email = new Property(5, String.class, "email", false, "EMAIL");
        public final static Property Message = new Property(6, String.class, "message", false, "MESSAGE");
        public final static Property Name = new Property(7, String.class, "name", false, "NAME");
        public final static Property OpenId = new Property(8, String.class, "openId", false, "OPEN_ID");
        public final static Property Source = new Property(9, String.class, "source", false, "SOURCE");
        public final static Property Uuid = new Property(10, String.class, "uuid", false, "UUID");
        public final static Property Status = new Property(11, Integer.class, "status", false, "STATUS");
        public final static Property Type = new Property(12, String.class, "type", false, "TYPE");
        /**
         * The updateAt field and UPDATE_AT column hold a Date as epoch milliseconds.
         */
        public final static Property UpdateAt = new Property(13, java.util.Date.class, "updateAt", false, "UPDATE_AT");
    }

    public UserDao(DaoConfig config) {
        super(config);
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite fills it on insert when it is left
        // NULL and never reuses the ID of a deleted user; no other column has a NOT NULL or UNIQUE
        // constraint, so duplicate uuids are not rejected by the table.
        db.execSQL("CREATE TABLE " + constraint + "'User' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'SSOID' INTEGER ," + // 1: ssoid
                "'AVATAR' TEXT ," + // 2: avatar
                "'CITY_ID' INTEGER ," + // 3: cityId
                "'CITY_NAME' TEXT ," + // 4: cityName
                "'EMAIL' TEXT ," + // 5: email
                "'MESSAGE' TEXT ," + // 6: message
                "'NAME' TEXT ," + // 7: name
                "'OPEN_ID' TEXT ," + // 8: openId
                "'SOURCE' TEXT ," + // 9: source
                "'UUID' TEXT ," + // 10: uuid
                "'STATUS' INTEGER ," + // 11: status
                "'TYPE' TEXT ," + // 12: type
                "'UPDATE_AT' INTEGER);"); // 13: updateAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Drops the table with all its user rows; with ifExists false it fails when the table is
        // missing.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'User'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, UserEntity entity) {
        // Clears values bound for an earlier entity, so each null field below binds as NULL rather
        // than a stale value.
        stmt.clearBindings();
        Long idValue = entity.getId();
        // Without an id, index 1 stays NULL and SQLite assigns the next ID.
        if (idValue != null) {
            stmt.bindLong(1, idValue);
        }
        Long ssoidValue = entity.getSsoid();
        if (ssoidValue != null) {
            stmt.bindLong(2, ssoidValue);
        }
        String avatarValue = entity.getAvatar();
        if (avatarValue != null) {
            stmt.bindString(3, avatarValue);
        }
        Integer cityIdValue = entity.getCityId();
        if (cityIdValue != null) {
            // bindLong takes the Integer widened to long; a cityId of 12 binds as 12L at index 4,
            // one above its ordinal 3.
            stmt.bindLong(4, cityIdValue);
        }
        String cityNameValue = entity.getCityName();
        if (cityNameValue != null) {
            stmt.bindString(5, cityNameValue);
        }
        String emailValue = entity.getEmail();
        if (emailValue != null) {
            stmt.bindString(6, emailValue);
        }
        String messageValue = entity.getMessage();
        if (messageValue != null) {
            stmt.bindString(7, messageValue);
        }
        String nameValue = entity.getName();
        if (nameValue != null) {
            stmt.bindString(8, nameValue);
        }
        String openIdValue = entity.getOpenId();
        if (openIdValue != null) {
            stmt.bindString(9, openIdValue);
        }
        String sourceValue = entity.getSource();
        if (sourceValue != null) {
            stmt.bindString(10, sourceValue);
        }
        String uuidValue = entity.getUuid();
        if (uuidValue != null) {
            stmt.bindString(11, uuidValue);
        }
        Integer statusValue = entity.getStatus();
        if (statusValue != null) {
            stmt.bindLong(12, statusValue);
        }
        String typeValue = entity.getType();
        if (typeValue != null) {
            stmt.bindString(13, typeValue);
        }
        java.util.Date updateAtValue = entity.getUpdateAt();
        if (updateAtValue != null) {
            // Epoch milliseconds, which readEntity reads back as new Date(value).
            stmt.bindLong(14, updateAtValue.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, at offset + 0; NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserEntity readEntity(Cursor cursor, int offset) {
        // Every column is checked for NULL because each maps to an object-typed value; CITY_ID and
        // STATUS are read with getInt and boxed, and SSOID with getLong.
        return new UserEntity(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // ssoid
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // avatar
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // cityId
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // cityName
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // email
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // message
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // name
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // openId
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // source
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // uuid
                cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // status
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // type
                cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)) // updateAt
        );
    }

    @Override
    public void readEntity(Cursor cursor, UserEntity entity, int offset) {
        // Refreshes an existing entity in place from the row, overwriting every field including
        // id, so fields that are NULL in the row become null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSsoid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setAvatar(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCityId(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setCityName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEmail(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMessage(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setOpenId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSource(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUuid(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setStatus(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setType(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUpdateAt(cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)));
    }

    @Override
    protected Long updateKeyAfterInsert(UserEntity entity, long rowId) {
        // SQLite's rowId for the new row equals the INTEGER PRIMARY KEY ID, so writing it back
        // lets later update and delete calls find the row by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserEntity entity) {
        // Null for a null entity or for one with no id yet.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // True because the entity's id can be set, which updateKeyAfterInsert relies on.
        return true;
    }
}
