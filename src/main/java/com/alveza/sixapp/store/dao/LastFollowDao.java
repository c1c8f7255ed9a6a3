/*
 * Persists LastFollow records in the LAST_FOLLOW table through greenDAO and reads them back
 * together with the customer row each one points to. bindValues turns an entity into statement
 * parameters in column order, and the two readEntity methods map cursor columns back keyed on
 * FOLLOW_ID. The join queries share one cached SELECT that lists LAST_FOLLOW columns first and
 * customer columns after them, so readEntityWithCustom can split each row by position. The join
 * paths and attachEntity rely on the DaoSession passed to the two-argument constructor.
 */
package com.alveza.sixapp.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.alveza.sixapp.store.DaoSession;
import com.alveza.sixapp.store.entity.custom.LastFollow;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 跟进
 * DAO for table LAST_FOLLOW.
 */
public class LastFollowDao extends AbstractDao<LastFollow, Long> {

    public static final String TABLENAME = "LAST_FOLLOW";

    /**
     * Properties of entity LastFollow.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal matches the column's position in createTable and in a cursor block read
         * from offset 0; FollowId is the only key property.
         */
        public final static Property FollowId = new Property(0, Long.class, "followId", true, "FOLLOW_ID");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
        public final static Property FollowTime = new Property(2, Long.class, "followTime", false, "FOLLOW_TIME");
        public final static Property CustomId = new Property(3, Long.class, "customId", false, "CUSTOM_ID");
    }

    ;

    /**
     * Join query text, built on first use by getSelectSql and reused afterwards.
     */
    private String selectSql;

    /**
     * Assigned only by the session constructor, so it stays null with the config-only constructor;
     * the join methods and attachEntity read it.
     */
    private DaoSession daoSession;

    public LastFollowDao(DaoConfig config) {
        super(config);
    }

    public LastFollowDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"LAST_FOLLOW\" (" + //
                "\"FOLLOW_ID\" INTEGER PRIMARY KEY ," + // 0: followId
                "\"CONTENT\" TEXT," + // 1: content
                "\"FOLLOW_TIME\" INTEGER," + // 2: followTime
                "\"CUSTOM_ID\" INTEGER);"); // 3: customId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LAST_FOLLOW\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, LastFollow entity) {
        // Clearing first means a null field is left as SQL NULL rather than keeping a value bound
        // for an earlier entity on the same statement.
        stmt.clearBindings();

        Long followId = entity.getFollowId();
        if (followId != null) {
            // Parameter indexes are the property ordinals plus one: followId is 1 and customId is
            // 4.
            stmt.bindLong(1, followId);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }

        Long followTime = entity.getFollowTime();
        if (followTime != null) {
            stmt.bindLong(3, followTime);
        }

        Long customId = entity.getCustomId();
        if (customId != null) {
            stmt.bindLong(4, customId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public LastFollow readEntity(Cursor cursor, int offset) {
        LastFollow entity = new LastFollow( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // followId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // content
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // followTime
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // customId
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, LastFollow entity, int offset) {
        entity.setFollowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFollowTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setCustomId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(LastFollow entity) {
        if (entity != null) {
            return entity.getFollowId();
        } else {
            return null;
        }
    }

    @Override
    protected Long updateKeyAfterInsert(LastFollow entity, long rowId) {
        // FOLLOW_ID is declared INTEGER PRIMARY KEY, so it is SQLite's rowid; an entity inserted
        // with a null followId that lands at row 7 gets followId 7 here.
        entity.setFollowId(rowId);
        return rowId;
    }

    @Override
    protected void attachEntity(LastFollow entity) {
        super.attachEntity(entity);
        // Gives the entity this DAO's session; with the config-only constructor that value is
        // null.
        entity.__setDaoSession(daoSession);
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    protected String getSelectSql() {
        // Built once; the trailing space lets callers append a WHERE or other clause directly.
        if (selectSql == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // Customer columns come after the four LAST_FOLLOW columns, and readEntityWithCustom
            // depends on that order.
            SqlUtils.appendColumns(builder, "T0", daoSession.getCustomerDao().getAllColumns());
            builder.append(" FROM LAST_FOLLOW T");
            // LEFT JOIN keeps follow rows whose CUSTOM_ID is null or has no CUSTOM match; their
            // customer columns come back as NULL.
            builder.append(" LEFT JOIN CUSTOM T0 ON T.\"CUSTOM_ID\"=T0.\"CUSTOMER_ID\"");
            builder.append(' ');
            selectSql = builder.toString();
        }
        return selectSql;
    }

    protected LastFollow readEntityWithCustom(Cursor cursor, boolean lock) {
        LastFollow entity = loadCurrent(cursor, 0, lock);

        // Customer columns start right after this DAO's columns, so with four columns here the
        // customer is read from offset 4.
        int offset = getAllColumns().length;
        entity.setCustom(loadCurrentOther(daoSession.getCustomerDao(), cursor, offset));

        return entity;
    }

    public LastFollow findByFollowId(Long followId) {
        assertSinglePk();
        if (followId == null) {
            return null;
        }

        final StringBuilder builder = new StringBuilder(getSelectSql());
        builder.append("WHERE ");
        // Adds the T."FOLLOW_ID"=? condition, so the key travels as a bound argument in its
        // decimal string form.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();

        String[] selectionArgs = {followId.toString()};
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        try {
            if (cursor.moveToFirst()) {
                // Exactly one row gives the entity; no row gives null, and two or more rows throw
                // with the row count.
                if (cursor.isLast()) {
                    return readEntityWithCustom(cursor, true);
                } else {
                    throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
                }
            } else {
                return null;
            }
        } finally {
            cursor.close();
        }
    }

    public List<LastFollow> listFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<LastFollow> list = new ArrayList<LastFollow>(count);

        // An empty cursor returns the empty list without touching the identity scope.
        if (cursor.moveToFirst()) {
            // The scope is locked once for the whole loop and sized for count entries, which is
            // why readEntityWithCustom is called with lock false.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }

            try {
                do {
                    list.add(readEntityWithCustom(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocks even when reading a row throws, so the scope is not left locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }

    public List<LastFollow> queryList(String sql, String... args) {
        // sql is appended to the join SELECT, so it should start with a clause such as WHERE or
        // ORDER BY and may use the aliases T and T0; args fill its placeholders.
        return readListAndClose(db.rawQuery(getSelectSql() + sql, args));
    }

    protected List<LastFollow> readListAndClose(Cursor cursor) {
        try {
            return listFromCursor(cursor);
        } finally {
            // Closes the cursor whether or not reading succeeds.
            cursor.close();
        }
    }

    public void deleteByCustomId(long customId) {
        // Deletes every follow row for the customer in one statement; entities already held in the
        // identity scope are not detached.
        queryBuilder().where(Properties.CustomId.eq(Long.valueOf(customId))).buildDelete().executeDeleteWithoutDetachingEntities();
    }
}
