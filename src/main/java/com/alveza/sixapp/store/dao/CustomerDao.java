/*
 * Maps customer records between the Custom entity and the CUSTOM table in SQLite, on top of
 * greenDAO's AbstractDao. Plain greenDAO queries read only the customer columns. The custom join
 * query also pulls each customer's LAST_FOLLOW row and turns the stored certificate JSON back into
 * a list. Saving goes through saveCustom, which replaces the customer's follow and contact rows
 * before it writes the customer row as an update or an insert. The daoSession, passed in through
 * the two-argument constructor, is shared by the join SQL, by entity attachment and by the load
 * methods that clear it first. The synchronized write methods all lock this DAO instance, so they
 * run one after another.
 */
package com.alveza.sixapp.store.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.google.gson.reflect.TypeToken;
import com.alveza.base.util.GsonUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.store.DaoSession;
import com.alveza.sixapp.store.DatabaseManager;
import com.alveza.sixapp.store.entity.custom.CertInfo;
import com.alveza.sixapp.store.entity.custom.ContactInfo;
import com.alveza.sixapp.store.entity.custom.LastFollow;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 客户信息
 */

public class CustomerDao extends AbstractDao<Custom, Long> {

    /**
     * Set only by the two-argument constructor. With the one-argument constructor it stays null,
     * so the join query, attachEntity and the load methods need the other constructor.
     */
    private DaoSession daoSession;

    /**
     * Leaves daoSession unset; only code that does not touch the session can be used on an
     * instance built this way.
     */
    public CustomerDao(DaoConfig config) {
        super(config);
    }

    /**
     * Keeps the session as well as handing it to AbstractDao, because the join SQL reads
     * LastFollowDao's columns from it and attachEntity passes it to each entity.
     */
    public CustomerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Properties of entity Custom.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's ordinal is the column's position in createTable and its cursor offset in
         * readEntity, and it is one less than its bind index in bindValues. All four must change
         * together; for example, Email is ordinal 14, offset 14 and bind index 15. Only CustomerId
         * is flagged as the primary key.
         */
        public final static Property CustomerId = new Property(0, Long.class, "customerId", true, "CUSTOMER_ID");// 客户id
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");// 客户姓名
        public final static Property Gender = new Property(2, Integer.class, "gender", false, "GENDER");// 客户性别
        public final static Property Avater = new Property(3, String.class, "avater", false, "AVATER");// 头像
        public final static Property SsoId = new Property(4, String.class, "ssoId", false, "SSO_ID");// 拥有者ID
        public final static Property BirthdayType = new Property(5, Integer.class, "birthdayType", false, "BIRTHDAY_TYPE");//生日类型
        public final static Property Birthday = new Property(6, String.class, "birthday", false, "BIRTHDAY");// 客户生日
        public final static Property Type = new Property(7, Integer.class, "type", false, "TYPE");// 客户类型
        public final static Property Category = new Property(8, Integer.class, "category", false, "CATEGORY");// 客户分类
        public final static Property Label = new Property(9, String.class, "label", false, "LABEL");// 客户标签
        public final static Property Source = new Property(10, Integer.class, "source", false, "SOURCE");// 客户来源
        public final static Property SourceName = new Property(11, String.class, "sourceName", false, "SOURCE_NAME");// 来源名称
        public final static Property IdCard = new Property(12, Integer.class, "idCard", false, "ID_CARD");// 客户证件类型
        public final static Property IdCode = new Property(13, String.class, "idCode", false, "ID_CODE");// 客户证件号码
        public final static Property Email = new Property(14, String.class, "email", false, "EMAIL");// 客户邮箱
        public final static Property Province = new Property(15, String.class, "province", false, "PROVINCE");// 客户所在省份
        public final static Property City = new Property(16, String.class, "city", false, "CITY");// 客户所在城市
        public final static Property Top = new Property(17, Integer.class, "top", false, "TOP");// 客户置顶
        public final static Property TopTime = new Property(18, Long.class, "topTime", false, "TOP_TIME");// 客户置顶时间
        public final static Property PingyinName = new Property(19, String.class, "pingyinName", false, "PINGYIN_NAME"); // 客户姓名拼音
        public final static Property FollowId = new Property(20, Long.class, "followId", false, "FOLLOW_ID");// 跟进记录ID
        public final static Property NickName = new Property(21, String.class, "nickName", false, "NICK_NAME");// 昵称
        public final static Property LastPolicyDate = new Property(22, Long.class, "lastPolicyDate", false, "LAST_POLICY_DATE");// 最后保单日期
        public final static Property LatestPhone = new Property(23, String.class, "latestPhone", false, "LATEST_PHONE");//客户常用电话
        public final static Property Certs = new Property(24, String.class, "certs", false, "CERTS");//客户证件信息
    }

    /**
     * Used by updateTop; createTable, dropTable and the join SQL spell the table name out
     * themselves.
     */
    public static final String TABLENAME = "CUSTOM";

    /**
     * Cache for the join SELECT, built on first use by buildJoinSelectSql and reused after that.
     */
    private String selectSql;

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Passing true makes the call a no-op when the table already exists, instead of an SQLite
        // error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Declaring CUSTOMER_ID as INTEGER PRIMARY KEY makes it SQLite's rowid alias. An insert
        // with no id bound therefore gets a generated rowid, and updateKeyAfterInsert copies it
        // back into the entity.
        String sql = "CREATE TABLE " + constraint + "\"CUSTOM\" (" +
                "\"CUSTOMER_ID\" INTEGER PRIMARY KEY ," + // 0: customerId
                "\"NAME\" TEXT," + // 1: name
                "\"GENDER\" INTEGER," + // 2: gender
                "\"AVATER\" TEXT," + // 3: avater
                "\"SSO_ID\" TEXT," + // 4: ssoId
                "\"BIRTHDAY_TYPE\" INTEGER," + // 5: birthdayType
                "\"BIRTHDAY\" TEXT," + // 6: birthday
                "\"TYPE\" INTEGER," + // 7: type
                "\"CATEGORY\" INTEGER," + // 8: category
                "\"LABEL\" TEXT," + // 9: label
                "\"SOURCE\" INTEGER," + // 10: source
                "\"SOURCE_NAME\" TEXT," + // 11: sourceName
                "\"ID_CARD\" INTEGER," + // 12: idCard
                "\"ID_CODE\" TEXT," + // 13: idCode
                "\"EMAIL\" TEXT," + // 14: email
                "\"PROVINCE\" TEXT," + // 15: province
                "\"CITY\" TEXT," + // 16: city
                "\"TOP\" INTEGER," + // 17: top
                "\"TOP_TIME\" INTEGER," + // 18: topTime
                "\"PINGYIN_NAME\" TEXT," + // 19: pingyinName
                "\"FOLLOW_ID\" INTEGER," + // 20: followId
                "\"NICK_NAME\" TEXT," + // 21: nickName
                "\"LAST_POLICY_DATE\" INTEGER," + // 22: lastPolicyDate
                "\"LATEST_PHONE\" TEXT," + // 23: latestPhone
                "\"CERTS\" TEXT);" ; // 24: cert info
        // 创建主表
        db.execSQL(sql);
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CUSTOM\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Custom entity) {
        // The statement is reused from one entity to the next, and null fields are skipped below.
        // Clearing first makes skipped parameters bind as NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();

        // 0:customer id
        Long customerId = entity.customerId;
        if (customerId != null) {
            // SQLite parameters count from 1, so each bind index is the column ordinal plus one.
            stmt.bindLong(1, customerId);
        }

        // 1:customer name
        String name = entity.name;
        if (name != null) {
            stmt.bindString(2, name);
        }

        // 2:customer gender
        Integer gender = entity.gender;
        if (gender != null) {
            stmt.bindLong(3, gender);
        }

        // 3:cutomer avater
        String avatar = entity.avatar;
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }

        // 4:ssoId
        String ssoId = entity.ssoId;
        if (ssoId != null) {
            stmt.bindString(5, ssoId);
        }

        // Ordinal 5, so bind index 6; a null birthdayType is stored as NULL.
        Integer birthdayType = entity.birthdayType;
        if (birthdayType != null) {
            stmt.bindLong(6, birthdayType);
        }

        // 6:birthday
        String birthday = entity.birthday;
        if (birthday != null) {
            stmt.bindString(7, birthday);
        }

        // 7:type
        Integer type = entity.type;
        if (type != null) {
            stmt.bindLong(8, type);
        }

        // 8:category
        Integer category = entity.category;
        if (category != null) {
            stmt.bindLong(9, category);
        }

        // 9:label
        String label = entity.label;
        if (label != null) {
            stmt.bindString(10, label);
        }

        // 10:source
        Integer source = entity.source;
        if (source != null) {
            stmt.bindLong(11, source);
        }

        // 11: source name
        String sourceName = entity.sourceName;
        if (sourceName != null) {
            stmt.bindString(12, sourceName);
        }

        // 12:idCard
        Integer idCard = entity.idCard;
        if (idCard != null) {
            stmt.bindLong(13, idCard);
        }

        // 13:idCode
        String idCode = entity.idCode;
        if (idCode != null) {
            stmt.bindString(14, idCode);
        }

        // 14:email
        String email = entity.email;
        if (email != null) {
            stmt.bindString(15, email);
        }

        // 15.province
        String province = entity.province;
        if (province != null) {
            stmt.bindString(16, province);
        }

        // 16.city
        String city = entity.city;
        if (city != null) {
            stmt.bindString(17, city);
        }

        // 17.top
        Integer top = entity.top;
        if (top != null) {
            stmt.bindLong(18, top);
        }

        // 18.top time
        Long topTime = entity.topTime;
        if (topTime != null) {
            stmt.bindLong(19, topTime);
        }

        // 19.pingying name
        String pingyinName = entity.getPingyinName();
        if (pingyinName != null) {
            stmt.bindString(20, pingyinName);
        }

        // 20.followId
        Long followId = entity.followId;
        if (followId != null) {
            stmt.bindLong(21, followId);
        }

        // 21.nickName
        String nickName = entity.nickName;
        if (nickName != null) {
            stmt.bindString(22, nickName);
        }

        // 22.lastPolicyDate
        Long lastPolicyDate = entity.lastPolicyDate;
        if (lastPolicyDate != null) {
            stmt.bindLong(23, lastPolicyDate);
        }

        // 23.latestPhone
        String latestPhone = entity.latestPhone;
        if (latestPhone != null) {
            stmt.bindString(24, latestPhone);
        }

        //24.cert info
        String certs = entity.getCerts();
        if (certs != null) {
            stmt.bindString(25, certs);
        }
    }

    @Override
    public Long getKey(Custom entity) {
        // A null entity gives a null key rather than an exception.
        if (entity != null) {
            return entity.customerId;
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO run UPDATE statements for Custom entities.
        return true;
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first customer column. offset lets this read a row where the customer
        // columns do not start at index 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Custom readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order 0 to 24. A NULL column becomes a null boxed
        // value, never 0 or an empty string.
        Custom entity = new Custom( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // customerId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // gender
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // avater
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // ssoId
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // birthdayType
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // birthday
                cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // type
                cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // category
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // label
                cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // source
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // sourceName
                cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // idCard
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // idCode
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // email
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // province
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // city
                cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17),// top
                cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18), // topTime
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19),// pingyinName
                cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20),// followId
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21),// nickName
                cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22),// lastPolicyDate
                cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23),// latestPhone
                cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24)// certs
        );
        // This path does not parse certs. certInfos is filled only by readCustomWithFollow.
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, Custom entity, int offset) {
        // 0: customerId
        entity.customerId = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        // 1: name
        entity.name = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        // 2: gender
        entity.gender = cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2);
        // 3: avater
        entity.avatar = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        // 4: ssoId
        entity.ssoId = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);

        // Same offset mapping as the constructor path. Ordinal 5 is birthdayType.
        entity.birthdayType = cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5);
        // 6: birthday
        entity.birthday = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        // 7: type
        entity.type = cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7);
        // 8: category
        entity.category = cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8);
        // 9: label
        entity.label = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        // 10: source
        entity.source = cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10);
        // 11: source name
        entity.sourceName = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
        // 12: idCard
        entity.idCard = cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12);
        // 13: idCode
        entity.idCode = cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13);
        // 14: email
        entity.email = cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14);
        // 15: province
        entity.province = cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15);
        // 16: city
        entity.city = cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16);
        // 17: top
        entity.top = cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17);
        // 18: topTime
        entity.topTime = cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18);

        // 19: pingying
        entity.setPingyinName(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));

        // 20: followId
        entity.followId = cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20);

        // 21: nickName
        entity.nickName = cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21);
        // 22:lastPolicyDate
        entity.lastPolicyDate = cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22);
        // 23.latestPhone
        entity.latestPhone=cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23);
        // 24.cert info
        entity.certs=cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24);

    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(Custom entity, long rowId) {
        // Because CUSTOMER_ID is the rowid alias, the new rowId is the row's key, and the entity
        // gets it here.
        entity.customerId = rowId;
        return rowId;
    }

    /**
     * Builds, once, a SELECT of every customer column under alias T followed by every LastFollow
     * column under alias T0. It ends in a space so callers can append "WHERE ..." directly. For
     * example, findByCustomerId adds WHERE T."CUSTOMER_ID"=?.
     */
    protected String buildJoinSelectSql() {
        if (selectSql == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // The LastFollow columns come after all the customer columns. readCustomWithFollow
            // relies on this to find them at offset getAllColumns().length.
            SqlUtils.appendColumns(builder, "T0", daoSession.getLastFollowDao().getAllColumns());
            builder.append(" FROM CUSTOM T");
            // A LEFT JOIN keeps customers that have no matching follow row; their T0 columns are
            // NULL. If several LAST_FOLLOW rows share one FOLLOW_ID, the customer appears once for
            // each of them.
            builder.append(" LEFT JOIN LAST_FOLLOW T0 ON T.\"FOLLOW_ID\"=T0.\"FOLLOW_ID\"");
            builder.append(' ');
            selectSql = builder.toString();
        }
        return selectSql;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }


    /** @inheritdoc */
    @Override
    protected void attachEntity(Custom entity) {
        // Besides greenDAO's own attach step, this gives the entity the session, so the entity's
        // own methods can reach other DAOs.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }
    
    /** Reads a joined entity graph starting with the given Cursor's current row. */
    protected Custom readCustomWithFollow(Cursor cursor, boolean lock) {
        // Reads the customer from columns 0 to 24 of the current row. lock tells loadCurrent
        // whether it must take the identity-scope lock itself.
        Custom entity = loadCurrent(cursor, 0, lock);
        // There are 25 customer columns, so the LastFollow columns start at cursor index 25.
        int offset = getAllColumns().length;
        LastFollow lastFollow = loadCurrentOther(daoSession.getLastFollowDao(), cursor, offset);
        entity.setLastFollow(lastFollow);
        // When certs is NULL, certInfos is left as the entity already had it; otherwise it is
        // replaced by the parsed list.
        if (entity.certs != null) {
            // The anonymous TypeToken subclass keeps the generic type List<CertInfo>, so Gson
            // builds CertInfo elements instead of untyped maps.
            Type type = new TypeToken<List<CertInfo>>() {
            }.getType();
            entity.certInfos = (List<CertInfo>) GsonUtils.fromJson(entity.certs, type);
        }
        return entity;
    }

    /** Reads all available rows from the given cursor and returns a list of new Custom objects. */
    public List<Custom> readCustomList(Cursor cursor) {
        // The row count pre-sizes both the list and the identity scope.
        int count = cursor.getCount();
        List<Custom> list = new ArrayList<Custom>(count);

        // An empty cursor returns an empty list without taking the identity-scope lock.
        if (cursor.moveToFirst()) {
            // The scope is locked once for the whole read, and each row is read with lock false
            // because the lock is already held.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(readCustomWithFollow(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }

    public Custom findByCustomerId(Long customerId) {
        // Throws unless the entity has exactly one primary-key column, which the WHERE clause
        // below depends on.
        assertSinglePk();
        // A null id returns null without running a query.
        if (customerId == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(buildJoinSelectSql());
        builder.append("WHERE ");
        // Appends an equality test with a ? placeholder for each primary-key column, qualified by
        // alias T.
        SqlUtils.appendColumnsEqValue(builder, "T",getPkColumns());
        String sql = builder.toString();

        // The id is passed as a string argument and SQLite binds it to the ? placeholder.
        String[] keyArray = new String[]{customerId.toString()};
        Cursor cursor = db.rawQuery(sql, keyArray);

        try {
            if (cursor.moveToFirst()) {
                // Exactly one joined row gives the customer. Two or more rows, which the join
                // produces when several follow rows match, throw IllegalStateException with the
                // row count.
                if (cursor.isLast()) {
                    // lock is true here because this single read holds no identity-scope lock of
                    // its own.
                    return readCustomWithFollow(cursor, true);
                } else {
                    throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
                }
            } else {
                return null;
            }
        } finally {
            // The cursor is closed on every path: on return, on a null result and on the
            // exception.
            cursor.close();
        }
    }

    /**
     * get single custom/customer
     */
    public Custom loadCustomWithContacts(Long customerId)  {
        // Clears the session before reading. A null id or a missing customer makes
        // findByCustomerId return null, and that null is passed on.
        daoSession.clear();
        // Returns null for a missing customer or a null id, and so does this method then.
        Custom custom = findByCustomerId(customerId);
        if (custom == null) {
            return null;
        }
        // The getter's return value is ignored; it is called for its effect on custom, after the
        // reset, before the customer is returned.
        custom.resetContactInfos();
        custom.getContactInfos();
        return custom;
    }
    
    /**
     * load all custom/customer
     */
    public List<Custom> loadAllCustoms()  {
        // Uses greenDAO's plain query, not the join SQL. lastFollow is therefore not read and
        // certInfos is not parsed from certs. Rows are limited to the current account's ssoid.
        daoSession.clear();
        return queryBuilder()
                .where(Properties.SsoId.eq(AccountManager.getInstance().getAccount().ssoid))
                .list();
    }

    /**
     * Steps run in order: pinyin name, follow rows, contact rows, cert JSON, then the customer
     * row. Each replace step deletes the existing rows for this customerId before inserting.
     */
    public synchronized void saveCustom(Custom custom){
        // Runs before binding so the PINGYIN_NAME column is stored from the current name.
        custom.initPingyingName();
        // A null lastFollow leaves the stored follow rows as they are. A non-null one replaces all
        // rows stored for this customer.
        if ((custom.lastFollow) !=null){
            DatabaseManager.getInstance().getLastFollowDao().deleteByCustomId( custom.customerId);
            custom.setLastFollow(custom.lastFollow);
            DatabaseManager.getInstance().getLastFollowDao().insertOrReplaceInTx(custom.lastFollow);
        }

        // A null list leaves the stored contacts untouched. An empty list deletes them all and
        // inserts none. Each contact is stamped with the current account's ssoid and this
        // customerId before it is inserted.
        if (custom.contactInfos!= null){
            DatabaseManager.getInstance().getContactInfoDao().deleteByCustomerId(custom.customerId);
            for (ContactInfo contactInfo : custom.contactInfos){
                contactInfo.setSsoId(AccountManager.getInstance().getAccount().ssoid);
                contactInfo.setCustomerId(custom.customerId);
                DatabaseManager.getInstance().getContactInfoDao().insertOrReplaceInTx(contactInfo);
            }
        }
        // Must run before the customer row is written, or the old certs text would be saved.
        if (custom.certInfos != null) {
            custom.setCerts(GsonUtils.toJson(custom.certInfos));
        }

        // A count query decides the path. An existing row goes through updateCustom; otherwise the
        // entity is inserted as given, ssoId, top and topTime included.
        if(queryBuilder().where(Properties.CustomerId.eq(custom.customerId)).count() > 0) {
            updateCustom(custom);
        } else {
            insertOrReplaceInTx(custom);
        }
    }

    public synchronized void updateCustom(Custom updateSrc){
        // Loads the stored row so that only the fields copied below change. When no row matches,
        // nothing is written.
        Custom existCust = queryBuilder()
                .where(Properties.CustomerId.eq(updateSrc.customerId))
                .unique();

        // update
        if ( existCust != null ){

            // update customer basic info
            existCust.name = updateSrc.name;
            // ssoId, top and topTime are not copied, so the stored pin state and owner survive a
            // save. For example, stored top 1 stays 1 even if updateSrc.top is null.
            existCust.gender= updateSrc.gender;
            existCust.avatar = updateSrc.avatar;
            existCust.birthday = updateSrc.birthday;
            existCust.birthdayType = updateSrc.birthdayType;
            existCust.type = updateSrc.type;
            existCust.category = updateSrc.category;
            existCust.label = updateSrc.label;
            existCust.source = updateSrc.source;
            existCust.sourceName = updateSrc.sourceName;
            existCust.idCard = updateSrc.idCard;
            existCust.idCode = updateSrc.idCode;
            existCust.email = updateSrc.email;
            existCust.province = updateSrc.province;
            existCust.city = updateSrc.city;
            existCust.setPingyinName( updateSrc.getPingyinName());
            existCust.followId = updateSrc.followId;
            existCust.nickName = updateSrc.nickName;
            existCust.lastPolicyDate= updateSrc.lastPolicyDate;
            existCust.latestPhone=updateSrc.latestPhone;
            existCust.certs=updateSrc.certs;
            // Writes every column of existCust in one statement, inside a transaction.
            insertOrReplaceInTx(existCust);
        }
    }

    /**
     * 按条件加载Customs
     * @return Custom集合
     */
    public List<Custom> rawQueryCustoms(String whereClause, String... whereArgs) {
        // whereClause is appended straight after the join SELECT. It must start with a keyword
        // such as WHERE, qualify columns as T. or T0., and use ? placeholders that whereArgs fill
        // in order.
        Cursor cursor = db.rawQuery(buildJoinSelectSql() + whereClause, whereArgs);
        return readCustomListAndClose(cursor);
    }

    /**
     * Closes the cursor even when reading throws, so callers of this method never close it
     * themselves.
     */
    protected List<Custom> readCustomListAndClose(Cursor cursor) {
        try {
            return readCustomList(cursor);
        } finally {
            cursor.close();
        }
    }
    
    /**
     * load customers/custom with sepcified type
     * @param type
     * @return
     */
    public List<Custom> loadCustomsByType(int type){
        
        // The two where calls are ANDed: rows must have this type and the current account's ssoid.
        // As in loadAllCustoms, this is a plain query with no follow or cert parsing.
        daoSession.clear();
        
        return queryBuilder()
            .where(Properties.Type.eq(type))
            .where(Properties.SsoId.eq(AccountManager.getInstance().getAccount().ssoid))
            .list();
    }
    
    /**
     * delete customer with customerId
     * @param customerId
     */
    public synchronized void deleteCustomById(long customerId){
        // Removes the follow rows, then the contact rows, then the customer row, each as a
        // separate write; a failure part-way leaves the earlier deletions done.
        DatabaseManager.getInstance().getLastFollowDao().deleteByCustomId(customerId);
        DatabaseManager.getInstance().getContactInfoDao().deleteByCustomerId(customerId);
        deleteByKey(customerId);
    }

    /**
     * save customs with customs list with infos lastFollow,contactInfos
     */
    public synchronized void saveAllCustoms(List<Custom> customList){

        // Each saveCustom locks the same monitor again, which Java allows because the lock is
        // reentrant. Customers are saved one at a time, not in a single transaction.
        for(Custom custom : customList){
            saveCustom(custom);
        }
    }

    public synchronized void updateTop(long customerId, int top, long topTime){
        // Updates only TOP and TOP_TIME with a direct SQL UPDATE, without reading the entity.
        // Custom objects already in memory keep their old values, and an unknown id changes no
        // rows.
        final String where = Properties.CustomerId.columnName + " = ?";
        final String[] args = new String[]{Long.toString(customerId)};
        final ContentValues values = new ContentValues();
        values.put(Properties.Top.columnName, top);
        values.put(Properties.TopTime.columnName, topTime);
        db.update(TABLENAME, values, where, args);
    }
}
