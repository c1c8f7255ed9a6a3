/*
 * Caches WenbaQuestion objects in the WENBA_QUESTION table, grouped by a cache-type string, and
 * swaps a whole group at once. bindValues writes every column except AUTO_ID, so SQLite assigns
 * that key on each insert, and the readEntity methods map the stored columns back, parsing the
 * question id from text. No key reaches the entity: getKey and updateKeyAfterInsert both return
 * null, while readKey reads AUTO_ID from a cursor. findByCacheType lists one group, and
 * replaceByCacheType deletes and refills a group inside one transaction.
 */
package com.alveza.sixapp.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.alveza.sixapp.store.DaoSession;
import com.alveza.sixapp.wenba.bean.WenbaQuestion;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/**
 * DAO for table WENBA_QUESTION.
 */
public class WenbaQuestionDao extends AbstractDao<WenbaQuestion, Integer> {

    public static final String TABLENAME = "WENBA_QUESTION";

    /**
     * Properties of entity WenbaQuestion.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * QUES_ID holds the entity's numeric id as text; AutoId at ordinal 9 is the key even
         * though it sits near the end of the column list.
         */
        public final static Property QuesId = new Property(0, String.class, "quesId", false, "QUES_ID");
        public final static Property Channel = new Property(1, String.class, "channel", false, "CHANNEL");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Description = new Property(4, String.class, "description", false, "DESCRIPTION");
        public final static Property Ts = new Property(5, Long.class, "ts", false, "TS");
        public final static Property AnswerSum = new Property(6, Integer.class, "answerSum", false, "ANSWER_SUM");
        public final static Property CustomerId = new Property(7, Long.class, "customerId", false, "CUSTOMER_ID");
        public final static Property CacheType = new Property(8, String.class, "cacheType", false, "CACHE_TYPE");
        public final static Property AutoId = new Property(9, Integer.class, "autoId", true, "AUTO_ID");
        public final static Property IsGood = new Property(10, Boolean.class, "isGood", false, "IS_GOOD");
    }

    ;

    public WenbaQuestionDao(DaoConfig config) {
        super(config);
    }

    public WenbaQuestionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // AUTO_ID is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite gives it an increasing value
        // whenever a row is inserted with it NULL.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"WENBA_QUESTION\" (" + //
                "\"QUES_ID\" TEXT," + // 0: quesId
                "\"CHANNEL\" TEXT," + // 1: channel
                "\"NAME\" TEXT," + // 2: name
                "\"TITLE\" TEXT," + // 3: title
                "\"DESCRIPTION\" TEXT," + // 4: description
                "\"TS\" INTEGER," + // 5: ts
                "\"ANSWER_SUM\" INTEGER," + // 6: answerSum
                "\"CUSTOMER_ID\" INTEGER," + // 7: customerId
                "\"CACHE_TYPE\" TEXT," + // 8: cacheType
                "\"AUTO_ID\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 9: autoId
                "\"IS_GOOD\" INTEGER);"); // 10: isGood
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WENBA_QUESTION\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, WenbaQuestion entity) {
        // Clearing matters here because parameter 10, AUTO_ID, is never bound below and so stays
        // NULL; any null field also stays NULL.
        stmt.clearBindings();

        // The numeric id is written as its decimal text, so 1234 becomes "1234", which readEntity
        // parses back with Long.parseLong.
        String quesId = String.valueOf(entity.getId());
        if (quesId != null) {
            stmt.bindString(1, quesId);
        }

        // The entity's source is stored in the CHANNEL column.
        String channel = entity.getSource();
        if (channel != null) {
            stmt.bindString(2, channel);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }

        Long ts = entity.getTs();
        if (ts != null) {
            stmt.bindLong(6, ts);
        }

        Integer answerSum = entity.getAnswerSum();
        if (answerSum != null) {
            stmt.bindLong(7, answerSum);
        }

        Long customerId = entity.getCustomerId();
        if (customerId != null) {
            stmt.bindLong(8, customerId);
        }

        String cacheType = entity.getCacheType();
        if (cacheType != null) {
            stmt.bindString(9, cacheType);
        }

        Boolean isGood = entity.isGood();
        // Index 11 skips 10, which is AUTO_ID; true is stored as 1 and false as 0.
        stmt.bindLong(11, isGood ? 1L : 0L);
    }

    @Override
    public Integer getKey(WenbaQuestion entity) {
        // Every entity reports a null key, whatever AUTO_ID its row holds.
        return null;
    }

    @Override
    public Integer readKey(Cursor cursor, int offset) {
        // AUTO_ID is column 9 of the block, and a NULL there reads as 0 rather than null.
        return cursor.isNull(offset + 9) ? 0 : cursor.getInt(offset + 9);
    }

    /**
     * @inheritdoc
     */
    @Override
    public WenbaQuestion readEntity(Cursor cursor, int offset) {
        // NULL numeric columns become 0 in this path, and a non-numeric QUES_ID makes
        // Long.parseLong throw NumberFormatException. AUTO_ID at column 9 is not passed on, and
        // IS_GOOD at column 10 is true only when it holds exactly 1.
        WenbaQuestion entity = new WenbaQuestion( //
                cursor.isNull(offset + 0) ? 0 : Long.parseLong(cursor.getString(offset + 0)), // quesId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // channel
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // description
                cursor.isNull(offset + 5) ? 0 : cursor.getLong(offset + 5), // ts
                cursor.isNull(offset + 6) ? 0 : cursor.getInt(offset + 6), // answerSum
                cursor.isNull(offset + 7) ? 0 : cursor.getLong(offset + 7), // customerId
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // cacheType
                cursor.isNull(offset + 10) ? false : cursor.getShort(offset + 10) == 1 // isGood
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, WenbaQuestion entity, int offset) {
        // A NULL QUES_ID maps to 0 here, as in the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? 0 : Long.parseLong(cursor.getString(offset + 0)));
        entity.setSource(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // From here on, NULL ts, answerSum and customerId are passed on as null, not as the 0 the
        // constructor path uses.
        entity.setTs(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setAnswerSum(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setCustomerId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setCacheType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // Only a stored 1 reads as true; NULL and every other value give false.
        entity.setGood(cursor.isNull(offset + 10) ? false : cursor.getLong(offset + 10) == 1);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Integer updateKeyAfterInsert(WenbaQuestion entity, long rowId) {
        // The row id SQLite assigns is not copied into the entity.
        return null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    public List<WenbaQuestion> findByCacheType(String cacheType) {
        // Lists every cached question whose CACHE_TYPE equals the given string.
        return queryBuilder().where(Properties.CacheType.eq((Object) cacheType)).list();
    }

    public void replaceByCacheType(String cacheType, List<WenbaQuestion> wenbaQuestions) {
        // A null or empty list returns before the delete, so the existing rows of that cache type
        // are kept.
        if (wenbaQuestions == null || wenbaQuestions.isEmpty()) {
            return;
        }
        SQLiteDatabase database = getDatabase();
        database.beginTransaction();
        try {
            // Removes the old rows of this cache type without detaching entities held in the
            // identity scope.
            queryBuilder().where(Properties.CacheType.eq((Object) cacheType)).buildDelete().executeDeleteWithoutDetachingEntities();
            // Since AUTO_ID is never bound, each question is inserted as a new row. This runs in
            // the same transaction as the preceding statement.
            insertOrReplaceInTx(wenbaQuestions);
            database.setTransactionSuccessful();
        } finally {
            // If setTransactionSuccessful was not reached, for example because the insert threw,
            // ending the transaction rolls back the delete as well, so the group is never left
            // half-replaced.
            database.endTransaction();
        }
    }
}
