package com.alveza.sixapp.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.store.DaoSession;
import com.alveza.sixapp.store.entity.ClueEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/**
 * 准客户
 * DAO for table CLUE_ENTITY. Rows belong to the signed-in agent (SSO_ID), so a shared device
 * shows each agent only their own clues.
 */
public class ClueEntityDao extends AbstractDao<ClueEntity, String> {

    public static final String TABLENAME = "CLUE_ENTITY";

    /**
     * Properties of entity ClueEntity.<br/>
     * Ordinals match the column order in createTable, the bind indexes (ordinal + 1) in bindValues
     * and the cursor offsets in readEntity.
     */
    public static class Properties {
        public final static Property ClueId = new Property(0, String.class, "clueId", true, "CLUE_ID");
        public final static Property CustomerId = new Property(1, String.class, "customerId", false, "CUSTOMER_ID");
        public final static Property Phone = new Property(2, String.class, "phone", false, "PHONE");
        public final static Property RealName = new Property(3, String.class, "realName", false, "REAL_NAME");
        public final static Property Event = new Property(4, String.class, "event", false, "EVENT");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
        public final static Property LinkUrl = new Property(6, String.class, "linkUrl", false, "LINK_URL");
        public final static Property Source = new Property(7, String.class, "source", false, "SOURCE");
        public final static Property CreatedTime = new Property(8, Long.class, "createdTime", false, "CREATED_TIME");
        public final static Property Advice = new Property(9, String.class, "advice", false, "ADVICE");
        public final static Property IsNew = new Property(10, Boolean.class, "isNew", false, "IS_NEW");
        public final static Property SsoId = new Property(11, String.class, "ssoId", false, "SSO_ID");
        public final static Property Category = new Property(12, String.class, "category", false, "CATEGORY");
        public final static Property SourceCode = new Property(13, String.class, "sourceCode", false, "SOURCE_CODE");
    }

    public ClueEntityDao(DaoConfig config) {
        super(config);
    }

    public ClueEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CLUE_ENTITY\" (" + //
                "\"CLUE_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: clueId
                "\"CUSTOMER_ID\" TEXT," + // 1: customerId
                "\"PHONE\" TEXT," + // 2: phone
                "\"REAL_NAME\" TEXT," + // 3: realName
                "\"EVENT\" TEXT," + // 4: event
                "\"CONTENT\" TEXT," + // 5: content
                "\"LINK_URL\" TEXT," + // 6: linkUrl
                "\"SOURCE\" TEXT," + // 7: source
                "\"CREATED_TIME\" INTEGER," + // 8: createdTime
                "\"ADVICE\" TEXT," + // 9: advice
                "\"IS_NEW\" INTEGER," + // 10: isNew
                "\"SSO_ID\" TEXT," + // 11: ssoId
                "\"CATEGORY\" TEXT," + // 12: category
                "\"SOURCE_CODE\" TEXT);"); // 13: sourceCode
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLUE_ENTITY\"";
        db.execSQL(sql);
    }

    private static void bindString(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ClueEntity entity) {
        stmt.clearBindings();
        bindString(stmt, 1, entity.clueId);
        bindString(stmt, 2, entity.customerId);
        bindString(stmt, 3, entity.phone);
        bindString(stmt, 4, entity.realName);
        bindString(stmt, 5, entity.event);
        bindString(stmt, 6, entity.content);
        bindString(stmt, 7, entity.linkUrl);
        bindString(stmt, 8, entity.source);
        if (entity.createdTime != null) {
            stmt.bindLong(9, entity.createdTime);
        }
        bindString(stmt, 10, entity.advice);
        if (entity.isNew != null) {
            stmt.bindLong(11, entity.isNew ? 1L : 0L);
        }
        bindString(stmt, 12, entity.ssoId);
        bindString(stmt, 13, entity.category);
        bindString(stmt, 14, entity.sourceCode);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public ClueEntity readEntity(Cursor cursor, int offset) {
        ClueEntity entity = new ClueEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ClueEntity entity, int offset) {
        entity.clueId = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.customerId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.phone = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.realName = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.event = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.content = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.linkUrl = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.source = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.createdTime = cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8);
        entity.advice = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.isNew = cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0;
        entity.ssoId = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
        entity.category = cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12);
        entity.sourceCode = cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13);
    }

    @Override
    protected String updateKeyAfterInsert(ClueEntity entity, long rowId) {
        return entity.clueId;
    }

    @Override
    public String getKey(ClueEntity entity) {
        return entity != null ? entity.clueId : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * The signed-in agent's newest clues from one source, at most limit of them.
     */
    public List<ClueEntity> queryClues(String source, int limit) {
        return queryBuilder()
                .where(Properties.Source.eq(source), Properties.SsoId.eq(AccountManager.getInstance().getAccount().ssoid))
                .orderDesc(Properties.CreatedTime)
                .limit(limit)
                .list();
    }

    /**
     * Stores the fetched clues for the signed-in agent. A clue already stored keeps its isNew
     * flag, so one the agent has opened does not show as new again. Returns the same list, as
     * stored.
     */
    public List<ClueEntity> saveClues(List<ClueEntity> clues) {
        String ssoId = AccountManager.getInstance().getAccount().ssoid;
        for (ClueEntity clue : clues) {
            ClueEntity stored = clue.clueId == null ? null : load(clue.clueId);
            if (stored != null && stored.isNew != null) {
                clue.isNew = stored.isNew;
            }
            clue.ssoId = ssoId;
        }
        insertOrReplaceInTx(clues);
        return clues;
    }
}
