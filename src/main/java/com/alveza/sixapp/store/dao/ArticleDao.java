/*
 * Maps ArticleEntity rows to and from the SQLite table "article" through greenDAO's AbstractDao,
 * keyed by the text id rather than the SQLite row id. The base class drives the per-row hooks:
 * bindValues fills insert and update statements, readKey and readEntity turn cursor rows back into
 * entities, and getKey and updateKeyAfterInsert keep the text id as the key after an insert. Two
 * extra lookups take a list of ids, inline them into an escaped IN list and load each matching row
 * through loadAllAndCloseCursor. One of them also requires a read status of 1.
 */
package com.alveza.sixapp.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.alveza.base.util.LogUtil;
import com.alveza.sixapp.store.entity.ArticleEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

public class ArticleDao extends AbstractDao<ArticleEntity, String> {

    public static final String TABLENAME = "article";

    public ArticleDao(DaoConfig config) {
        super(config);
    }

    public ArticleDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Properties of entity ArticleEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.*/
    public static class Properties {
        /**
         * Ordinal indexes 0 to 6 match the column order in createTable and the cursor offsets in
         * readEntity, and bindValues binds each at index plus one, so a new column needs the same
         * index in all of these places.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property BaseUrl = new Property(2, String.class, "baseUrl", false, "BASE_URL");
        public final static Property Author = new Property(3, String.class, "Author", false, "AUTHOR");
        public final static Property AuthorId = new Property(4, String.class, "AuthorId", false, "AUTHOR_ID");
        public final static Property Readum = new Property(5, Integer.class, "Readum", false, "READUM");
        public final static Property ReadStatus = new Property(6, Integer.class, "ReadStatus", false, "READ_STATUS");
    };


    private static final String LOG_TAG =  ArticleDao.class.getSimpleName();

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // A null database is ignored, so no table is created and no error is raised.
        if(db == null) return;

        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'article' (...),
        // which does nothing when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\'" +TABLENAME + "\' (" + //
                "'" + Properties.Id.columnName + "' TEXT PRIMARY KEY ," + // 0: id
                "'" + Properties.Title.columnName + "' TEXT," + // 1: title
                "'" + Properties.BaseUrl.columnName + "' TEXT," + // 2: baseUrl
                "'" +Properties.Author.columnName + "' TEXT," + // 3: Author
                "'" +Properties.AuthorId.columnName + "' INTEGER," + // 4: AuthorId
                "'" +Properties.Readum.columnName + "' INTEGER," + // 5: Readum
                "'" +Properties.ReadStatus.columnName+ "' INTEGER);"); // 6: ReadStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        if(db == null) return;
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected String getKey(ArticleEntity entity) {
        // The text id is the primary key, so an entity with a null id has a null key.
        return entity.getId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class update entities it already holds, using the in-place
        // readEntity below.
        return true;
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        // Offset 0 is the _id column, read as text.
        return cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    protected ArticleEntity readEntity(Cursor cursor, int offset) {
        // Columns are read by position from offset, 0 to 6 in the order of Properties, and the
        // integer columns are read with getInt.
        ArticleEntity entity = new ArticleEntity();
        entity.setId(cursor.getString(offset + 0));
        entity.setTitle(cursor.getString(offset + 1));
        entity.setBaseUrl(cursor.getString(offset + 2));
        entity.setAuthor(cursor.getString(offset + 3));
        entity.setAuthorId(cursor.getInt(offset + 4));
        entity.setReadum(cursor.getInt(offset + 5));
        entity.setReadStatus(cursor.getInt(offset + 6));
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, ArticleEntity entity, int offset) {
        // Same mapping as the method above, but written into an existing entity instead of a new
        // one.
        entity.setId(cursor.getString(offset + 0));
        entity.setTitle(cursor.getString(offset + 1));
        entity.setBaseUrl(cursor.getString(offset + 2));
        entity.setAuthor(cursor.getString(offset + 3));
        entity.setAuthorId(cursor.getInt(offset + 4));
        entity.setReadum(cursor.getInt(offset + 5));
        entity.setReadStatus(cursor.getInt(offset + 6));
    }


    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(ArticleEntity entity, long rowId) {
        // The row id from SQLite is not used as the key; the id the entity already carries stays
        // its key.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ArticleEntity entity) {
        // Clearing first makes every parameter skipped below bind as NULL, instead of keeping a
        // value from the previous entity run through this statement.
        stmt.clearBindings();

        String id = entity.getId();
        // Parameter positions are one-based, so column index 0 binds at 1 and ReadStatus at 7.
        if (id != null) {
            stmt.bindString(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String baseUrl = entity.getBaseUrl();
        if (baseUrl != null) {
            stmt.bindString(3, entity.getBaseUrl());
        }

        String Author = entity.getAuthor();
        if (Author != null) {
            stmt.bindString(4, Author);
        }
        int authord = entity.getAuthord();
        // Values below zero are left unbound and stored as NULL. For example, -1 is stored as NULL
        // while 0 is stored as 0.
        if (authord > -1) {
            stmt.bindLong(5, authord);
        }
        int readum = entity.getReadum();
        if (readum > -1) {
            stmt.bindLong(6, readum);
        }
        int readtatus = entity.getReadtatus();
        if (readtatus > -1) {
            stmt.bindLong(7, readtatus);
        }
    }

    /**
     * Returns null, not an empty list, when ids is null or empty or when the database is not
     * available.
     */
    public synchronized List<ArticleEntity> queryByIdsAndReadStatus(List<String> ids) {
        if(ids == null || ids.isEmpty()) {
            return null;
        }

        LogUtil.d(LOG_TAG, "ids size " + ids.size());
        if(db != null) {

            // For ids a and b this builds _id IN ('a','b') and READ_STATUS = ?. The single
            // argument binds ReadStatus to 1; the ids are inlined, not bound.
            String whereClause = ArticleDao.Properties.Id.columnName + " IN "+ toSqlInList(ids)+" and "
                                + ArticleDao.Properties.ReadStatus.columnName + " = ?" ;
            // A null column array selects every column in table order, which matches the offsets
            // readEntity expects.
            Cursor cursor = db.query(TABLENAME, null, whereClause, new String[]{String.valueOf(1)}, null, null, null);
            return loadAllAndCloseCursor(cursor);
        } else {
            return null;
        }
    }

    public List<ArticleEntity> queryByIds(List<String> ids) {
        if(ids == null || ids.isEmpty()) {
            return null;
        }
        LogUtil.d(LOG_TAG, "ids size " + ids.size());
        if(db != null) {

            // Same IN list as above, but run as raw SQL with no status filter, so rows of any read
            // status are returned.
            String whereClause = ArticleDao.Properties.Id.columnName + " IN "+ toSqlInList(ids);
            String sql = "SELECT * FROM " + ArticleDao.TABLENAME +" where " + whereClause;
            Cursor cursor = db.rawQuery(sql, null);
            return loadAllAndCloseCursor(cursor);
        } else {
            return null;
        }
    }

    /** Builds a quoted SQL list like ('a','b'); single quotes inside items are escaped. */
    private String toSqlInList(List<String> in) {
        // For null or empty input an empty string is returned; both callers have already returned
        // before reaching that case.
        if(in != null && in.size() > 0) {
            StringBuffer sb = new StringBuffer();
            sb.append("(");
            int index = 0;
            for(String item : in) {
                // Doubling each single quote keeps the item inside its quotes: O'Neil becomes
                // 'O''Neil'. A null item passes through String.valueOf and becomes the text null.
                sb.append("'").append(String.valueOf(item).replace("'", "''")).append("'");
                // A comma follows every item except the last. index counts the commas written so
                // far, so for three items the commas come after the first and the second.
                if(index < in.size() - 1) {
                    sb.append(",");
                    index++;
                }
            }
            sb.append(")");
            return sb.toString();
        }

        return "";
    }

}
