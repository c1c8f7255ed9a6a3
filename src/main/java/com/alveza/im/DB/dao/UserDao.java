/*
 * Maps UserEntity objects to rows of the User table through greenDAO's AbstractDao, which prepares
 * the statements and cursors and calls these methods for each row. The twelve Properties entries
 * set each field's ordinal, and the same ordinal gives the column position in createTable, the
 * bind index minus one in bindValues, and the cursor column minus offset in both readEntity
 * methods. Every column except the key is nullable, so each value is bound only when non-null and
 * read back as null when the column is NULL. The Long id is the row key, set on insert by
 * updateKeyAfterInsert and returned by readKey and getKey.
 */
package com.alveza.im.DB.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.alveza.im.DB.entity.UserEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for the "User" table. Contacts and the login user, identified by uuid.
 */
public class UserDao extends AbstractDao<UserEntity, Long> {

    /**
     * Must equal the quoted table name in the createTable and dropTable statements.
     */
    public static final String TABLENAME = "User";

    /**
     * Query descriptors for each column; the ordinal must stay in step with createTable,
     * bindValues and both readEntity methods, and only Id is flagged as the primary key.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Uuid = new Property(1, String.class, "uuid", false, "UUID");
        public final static Property Ssoid = new Property(2, String.class, "ssoid", false, "SSOID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Avatar = new Property(4, String.class, "avatar", false, "AVATAR");
        public final static Property Email = new Property(5, String.class, "email", false, "EMAIL");
        public final static Property Message = new Property(6, String.class, "message", false, "MESSAGE");
        public final static Property OpenId = new Property(7, String.class, "openId", false, "OPEN_ID");
        public final static Property Source = new Property(8, String.class, "source", false, "SOURCE");
        public final static Property CityId = new Property(9, Integer.class, "cityId", false, "CITY_ID");
        public final static Property CityName = new Property(10, String.class, "cityName", false, "CITY_NAME");
        public final static Property UpdateAt = new Property(11, String.class, "updateAt", false, "UPDATE_AT");
    }

    public UserDao(DaoConfig config) {
        super(config);
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // True turns the statement into CREATE TABLE IF NOT EXISTS 'User', harmless when the table
        // exists; false makes it fail in that case.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // UUID is plain TEXT with no UNIQUE constraint, so nothing in this schema stops two rows
        // from holding the same uuid.
        db.execSQL("CREATE TABLE " + constraint + "'User' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'UUID' TEXT ," + // 1: uuid
                "'SSOID' TEXT ," + // 2: ssoid
                "'NAME' TEXT ," + // 3: name
                "'AVATAR' TEXT ," + // 4: avatar
                "'EMAIL' TEXT ," + // 5: email
                "'MESSAGE' TEXT ," + // 6: message
                "'OPEN_ID' TEXT ," + // 7: openId
                "'SOURCE' TEXT ," + // 8: source
                "'CITY_ID' INTEGER ," + // 9: cityId
                "'CITY_NAME' TEXT ," + // 10: cityName
                "'UPDATE_AT' TEXT);"); // 11: updateAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'User'");
    }

    /**
     * Binds one entity's fields into the reused statement, one parameter per column at ordinal
     * plus one.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserEntity entity) {
        // Without clearing, a null field, which skips its bind, would keep the value bound for the
        // previous entity; after clearing it goes in as NULL.
        stmt.clearBindings();
        Long idValue = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite assigns the next AUTOINCREMENT row id,
        // which updateKeyAfterInsert copies into the entity.
        if (idValue != null) {
            stmt.bindLong(1, idValue);
        }
        String uuidValue = entity.getUuid();
        if (uuidValue != null) {
            stmt.bindString(2, uuidValue);
        }
        String ssoidValue = entity.getSsoid();
        if (ssoidValue != null) {
            stmt.bindString(3, ssoidValue);
        }
        String nameValue = entity.getName();
        if (nameValue != null) {
            stmt.bindString(4, nameValue);
        }
        String avatarValue = entity.getAvatar();
        if (avatarValue != null) {
            stmt.bindString(5, avatarValue);
        }
        String emailValue = entity.getEmail();
        if (emailValue != null) {
            stmt.bindString(6, emailValue);
        }
        String messageValue = entity.getMessage();
        if (messageValue != null) {
            stmt.bindString(7, messageValue);
        }
        String openIdValue = entity.getOpenId();
        if (openIdValue != null) {
            stmt.bindString(8, openIdValue);
        }
        String sourceValue = entity.getSource();
        if (sourceValue != null) {
            stmt.bindString(9, sourceValue);
        }
        // cityId is an Integer and is unboxed into bindLong only when non-null; a null city id is
        // stored as NULL, not 0.
        Integer cityIdValue = entity.getCityId();
        if (cityIdValue != null) {
            stmt.bindLong(10, cityIdValue);
        }
        // Example of the index rule: CityName has ordinal 10, so it binds at index 11 and is read
        // from cursor column offset plus 10.
        String cityNameValue = entity.getCityName();
        if (cityNameValue != null) {
            stmt.bindString(11, cityNameValue);
        }
        String updateAtValue = entity.getUpdateAt();
        if (updateAtValue != null) {
            stmt.bindString(12, updateAtValue);
        }
    }

    /**
     * Reads the key from the first column at offset; NULL gives null, not 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Creates a UserEntity from the row whose id sits at cursor column offset, turning each NULL
     * column into a null field instead of an empty string or 0.
     */
    @Override
    public UserEntity readEntity(Cursor cursor, int offset) {
        return new UserEntity(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uuid
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // ssoid
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // avatar
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // email
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // message
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // openId
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // source
                cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // cityId
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // cityName
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // updateAt
        );
    }

    /**
     * Fills an existing entity from the row with the same null handling as the constructor-based
     * readEntity, overwriting every field including the id.
     */
    @Override
    public void readEntity(Cursor cursor, UserEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUuid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSsoid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAvatar(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEmail(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMessage(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOpenId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSource(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // getInt is only reached for a non-null CITY_ID, so an absent city stays null instead of
        // reading as 0.
        entity.setCityId(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setCityName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUpdateAt(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
    }

    /**
     * Invoked after an insert with the new row id; setting it on the entity keeps later updates
     * and deletes aimed at the same row.
     */
    @Override
    protected Long updateKeyAfterInsert(UserEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns null both for a null entity and for one not yet inserted, whose id is still null.
     */
    @Override
    public Long getKey(UserEntity entity) {
        return entity != null ? entity.getId() : null;
    }

    /**
     * Returning true allows AbstractDao to refresh an existing UserEntity in place through the
     * three-argument readEntity.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
