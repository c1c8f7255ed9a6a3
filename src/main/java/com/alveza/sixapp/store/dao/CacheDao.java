/*
 * Stores arbitrary objects as JSON strings in the SQLite table net_cache, one row per cache key,
 * through greenDAO's AbstractDao. A save serializes the object with GsonUtils and builds the row
 * key from the given cache key. When the entry is per account, the key also gets the current
 * account's ssoid or the UNLOGIN marker. The save then replaces any row with that key. A load
 * rebuilds the same key and returns the stored JSON string or null, leaving deserialization to the
 * caller. Because the key depends on login state at call time, an entry saved while logged out is
 * not found once an account is logged in, and the reverse.
 */
package com.alveza.sixapp.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.alveza.base.util.GsonUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.store.entity.CacheData;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class CacheDao extends AbstractDao<CacheData, String> {

	public static final String TABLENAME = "net_cache";

	public CacheDao(DaoConfig config) {
		super(config);
	}

	public CacheDao(DaoConfig config, AbstractDaoSession daoSession) {
		super(config, daoSession);
	}

	public static class Properties {
		/**
		 * Column indexes 0 to 3 follow the order in createTable and the offsets in readEntity;
		 * bindValues binds each at index plus one.
		 */
		public final static Property Id = new Property(0, String.class, "id", true, "_id");
		public final static Property Ssoid = new Property(1, String.class, "ssoid", false, "SSOID");
		public final static Property Data = new Property(2, String.class, "data", false, "DATA");
		public final static Property Time = new Property(3, Long.class, "time", false, "TIME");
	}

	/* cacheKey */
	public static final String FILE_DOWNLOAD_RELATIONSHIP = "file_download_relationship";	// 文件下载关系

	/**
	 * Like the other name constants here, this is a cacheKey passed to saveObject and loadData.
	 * buildCacheKey may append an account suffix, so the stored _id can be longer than the
	 * constant.
	 */
	public static final String ZDB_SEARCH_CONFIG_CACHE = "zdb_search_config_cache";	// 搜索配置缓存

	public static final String LEARN_TOP_COLUMNS_CACHE = "learn_top_cloums_cache";

	public static final String LEARN_RECOMMEND_COLUMNS = "learn_recommend_columns"; // 六学首页推荐栏目列表缓存

	public static final String LEARN_ALL_COLUMNS = "learn_all_columns";

	public static final String LEARN_ACHIEVEMENTS = "learn_achievements"; //我的六学成就

	public static final String HOME_RECOMMEND_CACHE = "home_recommend_cache";	// 首页产品推荐

	public static final String PRODUCT_INSURANCE_CACHE = "product_insurance_cache";		// 保险缓存

	public static final String PRODUCT_FILTER_CACHE = "product_filter_cache";		// 保险的搜索筛选条件

	public static final String LONG_INSURE_PRODUCT_LIST_CACHE = "long_insure_product_list_cache";		// 长险产品主页

	public static final String PROMOTION_CATEGORIES_CACHE = "promotion_categories_cache";

	public static final String AUTHENTICATED_CACHE = "authenticated_cache";		// 渠道用户认证信息缓存

	public static final String ME_DYNAMIC_MENU = "me_dynamic_menu"; // 我的页面动态菜单栏目缓存

	public static final String ME_ADV = "me_adv"; // 我的页面广告缓存

	public static final String HOME_PRODUCT_ADV_CACHE = "home_product_adv_cache"; // 产品页面广告缓存

	public static final String HOME_BIG_SHOT_ADV_CACHE = "home_big_shot_adv_cache"; // 大咖推荐

	public static final String PRODUCT_ADV_CACHE = "product_adv_cache"; // 产品的广告缓存

	public static final String HOME_ADV_CACHE = "home_adv_cache"; // 首页广告缓存

	public static final String WEN_BA_ADV_CACHE = "wen_ba_adv_cache"; // 问吧广告缓存

	public static final String SPLASH_SCREEN_ADV_CACHE = "splash_screen_adv_cache"; //  自有开屏广告缓存

	public static final String OUTER_SPLASH_SCREEN_ADV_CACHE = "outer_splash_screen_adv_cache"; // 外部开屏广告缓存

	public static final String LEARN_LECTURER_FAMOUS_CACHE = "learn_lecturer_famous_cache"; // 六学名家推荐缓存

	public static final String LEARN_ALL_COURSE_CACHE = "learn_all_course_cache";

	public static final String LEARN_ALL_LECTURERS = "learn_all_lecturers"; // 六学所有讲师缓存

	public static final String LEARN_SUBSCRIBE_LECTURER = "learn_subscribe_lecturer"; // 六学订阅讲师缓存

	public static final String LEARN_CATEGORY_CACHE = "learn_category_cache"; // 六学分类缓存

	public static final String LEARN_COURSE_CATEGORY_CACHE_PREFIX = "learn_course_category_cache_"; // 六学栏目缓存_前缀

	public static final String LEARN_COURSE_COLLECT = "learn_course_collect"; // 收藏数据

	public static final String LEARN_TOP_QUESTION = "learn_top_question"; // 置顶问题

	public static final String LEARN_LAST_QUESTION = "learn_last_question"; // 最新回答问题

	public static final String LEARN_NICE_QUESTION = "learn_nice_question";

	public static final String LEARN_ALL_QUESTION = "learn_all_question"; // 全部问题

	public static final String LEARN_MY_QUESTION = "learn_my_question";

	public static final String LEARN_MY_COLLECTION = "learn_my_collection"; // 我的收藏

	public static final String LEARN_MY_ANSWER = "learn_my_answer"; // 我的回答

	public static final String LEARN_EXPERT_QUESTION = "learn_expert_question"; // 专家问题

	/**
	 * Used in place of the ssoid, both in keys and in the SSOID column, when no account is logged
	 * in.
	 */
	public static final String UNLOGIN = "UNLOGIN"; // 未登录缓存

	public static final String ME_MEMBER_INFO = "me_member_info";

	public static final String WENBA_MY_ANSWER_CACHE = "wenba_my_answer_cache";

	public static final String HOME_MATERIAL_CACHE = "home_material_cache"; 	// 首页素材

	public static final String HOME_PLAN_CACHE = "home_plan_cache";		 // 首页规划


	/**
	 * With hasSsoid false the key is returned unchanged. Otherwise the suffix is appended with no
	 * separator: key me_adv with ssoid 42 gives me_adv42, and with no login gives me_advUNLOGIN.
	 */
	private String buildCacheKey(String key, boolean hasSsoid) {
		StringBuilder sb = new StringBuilder();
		sb.append(key);
		if (hasSsoid) {
			String ssoid = AccountManager.getInstance().isLoggedIn() ? AccountManager.getInstance().getAccount().ssoid : UNLOGIN;
			sb.append(ssoid);
		}
		return sb.toString();
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// A null database is ignored, so nothing is created and no error is raised.
		if(db == null) return;

		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		db.execSQL("CREATE TABLE " + constraint + "\'" +TABLENAME + "\' (" + //
		        "'" + Properties.Id.columnName + "' TEXT PRIMARY KEY ," + // 0: id
		        "'" + Properties.Ssoid.columnName + "' TEXT," + // 1: ssoid
		        "'" + Properties.Data.columnName + "' TEXT," + // 2: data
		        "'" + Properties.Time.columnName + "' INTEGER);"); // 3: time
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		if(db == null) return;
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
		db.execSQL(sql);
	}

	@Override
	protected String getKey(CacheData entity) {
		// The built cache key, suffix included, is the primary key.
		return entity.getId();
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

	@Override
	protected String readKey(Cursor cursor, int offset) {
		return cursor.getString(offset + 0);
	}

	@Override
	protected CacheData readEntity(Cursor cursor, int offset) {
		CacheData entity = new CacheData();
		entity.setId(cursor.getString(offset + 0));
		entity.setSsoid(cursor.getString(offset + 1));
		entity.setData(cursor.getString(offset + 2));
		entity.setTime(cursor.getLong(offset + 3));
		return entity;
	}
	/** @inheritdoc */
	@Override
	protected void readEntity(Cursor cursor, CacheData entity, int offset) {
		entity.setId(cursor.getString(offset + 0));
		entity.setSsoid(cursor.getString(offset + 1));
		entity.setData(cursor.getString(offset + 2));
		entity.setTime(cursor.getLong(offset + 3));
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, CacheData entity) {
		// Clearing first means every field skipped below is stored as NULL, rather than keeping a
		// binding from the previous row.
		stmt.clearBindings();

		String id = entity.getId();
		if (id != null) {
			stmt.bindString(1, id);
		}

		String ssoid = entity.getSsoid();
		if (ssoid != null) {
			stmt.bindString(2, ssoid);
		}

		String data = entity.getData();
		if (data != null) {
			stmt.bindString(3, data);
		}

		long time = entity.getTime();
		// Only positive times are bound; 0 or a negative time leaves TIME as NULL.
		if (time > 0L) {
			stmt.bindLong(4, time);
		}
	}

	@Override
	protected String updateKeyAfterInsert(CacheData entity, long rowId) {
		// The text id stays the key, and SQLite's row id is ignored.
		return entity.getId();
	}

	public void saveObject(Object t, String cacheKey) {
		// Defaults hasSsoid to true, so the entry is kept per account.
		saveObject(t, cacheKey, true);
	}

	public void saveObject(Object t, String cacheKey, boolean hasSsoid) {
		// A null object is not saved and does not clear an entry already stored under the key.
		if (null == t) {
			return;
		}
		CacheData data = new CacheData();
		data.setId(buildCacheKey(cacheKey, hasSsoid));
		// The whole object is written as one JSON string into the DATA column; only what
		// GsonUtils.toJson emits is kept.
		data.setData(GsonUtils.toJson(t));
		// Mirrors buildCacheKey: the ssoid or UNLOGIN when per account, otherwise an empty string.
		// The login check runs again here, separately from the one inside buildCacheKey.
		String ssoid = hasSsoid ? AccountManager.getInstance().isLoggedIn() ? AccountManager.getInstance().getAccount().ssoid : UNLOGIN : "";
		data.setSsoid(ssoid);
		// Inserts or replaces the row by primary key in its own transaction, so saving twice under
		// one key keeps only the latest data.
		insertOrReplaceInTx(data);
	}

	public String loadData(String cacheKey) {
		// Defaults hasSsoid to true, matching the one-argument save methods.
		return loadData(cacheKey, true);
	}

	public String loadData(String cacheKey, boolean hasSsoid) {
		// hasSsoid must match the value used when saving; otherwise the built key differs and
		// nothing is found.
		String key = buildCacheKey(cacheKey, hasSsoid);
		CacheData data = load(key);
		// A missing row gives null; otherwise the stored JSON text is returned as is.
		return null == data ? null : data.getData();
	}

	/*
	 * The other names callers use for saveObject and loadData. A boolean argument is hasSsoid:
	 * true keeps the entry per account.
	 */
	public void saveCache(Object t, String cacheKey) {
		saveObject(t, cacheKey);
	}

	public void saveCache(Object t, String cacheKey, boolean hasSsoid) {
		saveObject(t, cacheKey, hasSsoid);
	}

	/**
	 * Like saveCache and put with two arguments, this stores a per-account entry.
	 */
	public void save(Object t, String cacheKey) {
		saveObject(t, cacheKey);
	}

	public void saveWithFlag(Object t, String cacheKey, boolean hasSsoid) {
		saveObject(t, cacheKey, hasSsoid);
	}

	public void put(Object t, String cacheKey) {
		saveObject(t, cacheKey);
	}

	public void putObject(Object t, String cacheKey, boolean hasSsoid) {
		saveObject(t, cacheKey, hasSsoid);
	}

	/**
	 * The one-argument getters read the per-account entry, matching the one-argument save methods.
	 */
	public String getCache(String cacheKey) {
		return loadData(cacheKey);
	}

	public String getCache(String cacheKey, boolean hasSsoid) {
		return loadData(cacheKey, hasSsoid);
	}

	public String getString(String cacheKey) {
		return loadData(cacheKey);
	}

	public String getString(String cacheKey, boolean hasSsoid) {
		return loadData(cacheKey, hasSsoid);
	}

	public String getValue(String cacheKey, boolean hasSsoid) {
		return loadData(cacheKey, hasSsoid);
	}

	public String getCacheValue(String cacheKey, boolean hasSsoid) {
		return loadData(cacheKey, hasSsoid);
	}
}
