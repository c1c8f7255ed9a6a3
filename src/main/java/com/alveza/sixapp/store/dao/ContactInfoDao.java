/*
 * Maps ContactInfo rows of the CONTACT_INFO table through greenDAO's AbstractDao, keyed by a Long
 * that SQLite assigns on insert. It builds a cached SELECT that LEFT JOINs the CUSTOM table on
 * CUSTOMER_ID. findByContactId and queryRaw use it to read each contact and its customer from one
 * row, with the customer columns right after the contact's. readAllFromCursor holds the identity
 * scope lock across all rows while reading. Lookups and deletes by customer go through greenDAO
 * query builders instead. The join reads reach the customer DAO through the session given to the
 * two-argument constructor.
 */
package com.alveza.sixapp.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.alveza.sixapp.store.DaoSession;
import com.alveza.sixapp.store.entity.custom.ContactInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.identityscope.IdentityScope;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

/** 
 * DAO for table "CONTACT_INFO".
*/
public class ContactInfoDao extends AbstractDao<ContactInfo, Long> {

    public static final String TABLENAME = "CONTACT_INFO";

    /**
     * Properties of entity ContactInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Indexes 0 to 4 give the column order used by createTable and the cursor offsets below;
         * bindValues binds each at index plus one.
         */
        public final static Property ContactId = new Property(0, Long.class, "contactId", true, "CONTACT_ID");
        public final static Property Type = new Property(1, Integer.class, "type", false, "TYPE");
        public final static Property Value = new Property(2, String.class, "value", false, "VALUE");
        public final static Property CustomerId = new Property(3, Long.class, "customerId", false, "CUSTOMER_ID");
        public final static Property SsoId = new Property(4, String.class, "ssoId", false, "SSO_ID");
    }

    /**
     * Set only by the two-argument constructor. It is used to reach the customer DAO and is handed
     * to each attached entity.
     */
    private DaoSession daoSession;

    /**
     * Built on first use by findByCustomerId and then reused; each thread gets its own copy
     * through forCurrentThread.
     */
    private Query<ContactInfo> cachedCustomerQuery;
    /**
     * Cached join SELECT text, built once by buildSelectSql.
     */
    private String baseSelectSql;

    public ContactInfoDao(DaoConfig config) {
        super(config);
    }
    
    public ContactInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CONTACT_ID is declared INTEGER PRIMARY KEY, so SQLite fills it with the row id when it
        // is left NULL on insert.
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACT_INFO\" (" + //
                "\"CONTACT_ID\" INTEGER PRIMARY KEY ," + // 0: contactId
                "\"TYPE\" INTEGER," + // 1: type
                "\"VALUE\" TEXT," + // 2: value
                "\"CUSTOMER_ID\" INTEGER," + // 3: customerId
                "\"SSO_ID\" TEXT);"); // 4: ssoId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACT_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */ 
    @Override
    protected void bindValues(SQLiteStatement stmt, ContactInfo entity) {
        // Clearing first makes every null field below bind as NULL instead of keeping the previous
        // row's value. A null contactId thus lets SQLite assign a new id.
        stmt.clearBindings();
 
        Long contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindLong(1, contactId);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(2, type);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }
 
        Long customerId = entity.getCustomerId();
        if (customerId != null) {
            stmt.bindLong(4, customerId);
        }
 
        // ssoId is read from the field directly rather than through a getter.
        String ssoId = entity.ssoId;
        if (ssoId != null) {
            stmt.bindString(5, ssoId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long getKey(ContactInfo entity) {
        // A null entity gives a null key instead of failing.
        if(entity != null) {
            return entity.getContactId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected void attachEntity(ContactInfo entity) {
        super.attachEntity(entity);
        // Hands the session to the entity each time the base class attaches it.
        entity.__setDaoSession(daoSession);
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /** Loads a single ContactInfo by primary key together with its joined customer. */
    public ContactInfo findByContactId(Long contactId) {
        // Fails unless the table has exactly one primary key column, which the WHERE clause built
        // below relies on.
        assertSinglePk();
        if (contactId == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(buildSelectSql());
        builder.append("WHERE ");
        // Appends T."CONTACT_ID"=? after the joined SELECT, and the contact id is bound as its one
        // argument.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        String[] selectionArgs= new String[] { contactId.toString() };
		Cursor cursor = db.rawQuery(sql, selectionArgs);
        try {
            // No matching row gives null.
            if (!cursor.moveToFirst()) {
                return null;
            }
            // A second row makes the result ambiguous, so it throws with the row count.
            if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock true lets loadCurrent take the identity scope lock itself, since nothing holds
            // it here.
            return readWithCustom(cursor, true);
        } finally {
            // The cursor is closed on every path, including the null return and the throw.
            cursor.close();
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Gives null when CONTACT_ID is NULL, so the key stays a nullable Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ContactInfo readEntity(Cursor cursor, int offset) {
        // Each column is checked for NULL first so absent values stay null instead of becoming
        // numbers.
        ContactInfo entity = new ContactInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // contactId
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // value
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // customerId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // ssoId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ContactInfo entity, int offset) {
        entity.setContactId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCustomerId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setSsoId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ContactInfo entity, long rowId) {
        // The new row id becomes the contact id and is written back into the entity, since
        // CONTACT_ID is the row id column.
        entity.setContactId(rowId);
        return rowId;
    }

    /**
     * Closes the cursor even when reading fails.
     */
    protected List<ContactInfo> listAndClose(Cursor cursor) {
        try {
            return readAllFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }

    /** Internal query to resolve the "contacts" to-many relationship of Custom. */
    public List<ContactInfo> findByCustomerId(Long customerId) {
        synchronized (this) {
            // Only building the shared query is synchronized. The null parameter is a placeholder
            // that each call replaces.
            if (cachedCustomerQuery == null) {
                QueryBuilder<ContactInfo> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.CustomerId.eq((Object)null), new WhereCondition[0]);
                cachedCustomerQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns this thread's copy, so setting the parameter does not disturb
        // calls on other threads.
        Query<ContactInfo> query = cachedCustomerQuery.forCurrentThread();
        // Parameter 0 is the CUSTOMER_ID value. This query has no join, so it reads the contact
        // columns only.
        query.setParameter(0, customerId);
        return query.list();
    }

    /**
     * Built once and reused. The trailing space lets callers append a clause such as WHERE
     * directly.
     */
    protected String buildSelectSql() {
        if (baseSelectSql == null) {
			StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // Customer columns follow the five contact columns, so readWithCustom finds them
            // starting at index 5.
            SqlUtils.appendColumns(builder, "T0", daoSession.getCustomerDao().getAllColumns());
            builder.append(" FROM CONTACT_INFO T");
            builder.append(" LEFT JOIN CUSTOM T0 ON");
            builder.append(" T.\"CUSTOMER_ID\"=T0.\"CUSTOMER_ID\"");
            builder.append(' ');
            baseSelectSql = builder.toString();
        }
        return baseSelectSql;
    }

    /**
     * loadCurrent reads the contact from offset 0 and may return an instance the identity scope
     * already holds. lock tells it whether to take the scope lock itself.
     */
    protected ContactInfo readWithCustom(Cursor cursor, boolean lock) {
        ContactInfo entity = loadCurrent(cursor, 0, lock);
        // The customer's columns start right after the contact's: with five contact columns the
        // customer begins at index 5.
        int offset = getAllColumns().length;

        entity.setCustom(loadCurrentOther(daoSession.getCustomerDao(), cursor, offset));

        return entity;
    }    

    /** Reads all available rows from the given cursor and returns a list of new ContactInfo objects. */
	public List<ContactInfo> readAllFromCursor(Cursor cursor) {
        int count = cursor.getCount();

        List<ContactInfo> list = new ArrayList<ContactInfo>(count);

        // An empty cursor returns the empty list without touching the identity scope.
        if (cursor.moveToFirst()) {
            // 必须在for循环外面lock
            if (identityScope != null) {
                // reserveRoom sizes the scope for count entries before the loop adds them.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }

            boolean hasNext;
            do {
                try {
                    // false because the scope is already locked above.
                    list.add(readWithCustom(cursor, false));
                    hasNext = cursor.moveToNext();
                } catch (Throwable e) {
                    // The lock is released before rethrowing, so a failed read does not leave the
                    // scope locked.
                    if (identityScope != null) {
                        identityScope.unlock();
                    }
                    throw e;
                }
            } while (hasNext);
            if (identityScope != null) {
                identityScope.unlock();
            }
        }
        return list;
    }

    public List<ContactInfo> queryRaw(String where, String... selectionArg) {
        // where is appended straight after the join SELECT, so it must begin with a clause keyword
        // such as WHERE; it may use T and T0 as table aliases.
        Cursor cursor = db.rawQuery(buildSelectSql() + where, selectionArg);
        return listAndClose(cursor);
    }

    // KEEP METHODS - put your custom methods here

	public void deleteByCustomerId(long customerId) {
		// Deletes the rows with this CUSTOMER_ID in SQL. ContactInfo objects already held in the
		// identity scope are kept.
		queryBuilder().where(Properties.CustomerId.eq(Long.valueOf(customerId)), new WhereCondition[0]).buildDelete().executeDeleteWithoutDetachingEntities();
	}

    // KEEP METHODS END

}
