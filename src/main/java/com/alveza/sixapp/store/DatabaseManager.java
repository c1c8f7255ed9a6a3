/*
 * Keeps one lazily built holder of the app's SQLite database and its DAOs. getInstance builds it
 * from the stored context, falling back to the application object. The constructor opens the file
 * through OpenHelper, which creates or upgrades tables, then wraps the connection in a DaoMaster
 * and one default session and copies out each DAO. If opening fails because the database is
 * locked, the error is only reported, and every DAO getter returns null until a later getInstance
 * call retries. close() ends the connection and drops the holder, so the next getInstance opens a
 * fresh one.
 */
package com.alveza.sixapp.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;

import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.sixapp.XRKApplicationLike;
import com.alveza.sixapp.store.dao.ArticleDao;
import com.alveza.sixapp.store.dao.CacheDao;
import com.alveza.sixapp.store.dao.ClueEntityDao;
import com.alveza.sixapp.store.dao.ContactInfoDao;
import com.alveza.sixapp.store.dao.CustomerDao;
import com.alveza.sixapp.store.dao.LastFollowDao;
import com.alveza.sixapp.store.dao.NoticeEntityDao;
import com.alveza.sixapp.store.dao.WenbaQuestionDao;
import com.alveza.sixapp.store.dao.ZdbProductAllDao;
import com.alveza.sixapp.store.dao.ZdbProductComDao;

import java.lang.ref.WeakReference;

public class DatabaseManager {
    /**
     * Passed to both OpenHelper and DaoMaster; raising it makes OpenHelper.onUpgrade run once for
     * a database created at an older value.
     */
    private static final int  DB_VERSION = 14;

    /**
     * Held weakly so that a stored Activity can still be collected; getContext falls back to the
     * application when the reference is cleared or was never set.
     */
    private static WeakReference<Context> sContext;
    private static DatabaseManager instance;
    private SQLiteDatabase database;
    private ArticleDao articleDao;
    private CacheDao cacheDao;
    private CustomerDao customerDao;
    private ZdbProductAllDao zdbProductAllDao;
    private ZdbProductComDao zdbProductComDao;
    private NoticeEntityDao noticeEntityDao;
    private ClueEntityDao clueEntityDao;
    private ContactInfoDao contactInfoDao;
    private LastFollowDao lastFollowDao;
    private WenbaQuestionDao wenbaQuestionDao;

    private final static String DB_NAME = "xrk_bxr.db";

    private DatabaseManager(Context context) {
        try {
            OpenHelper helper = new OpenHelper(context, DB_NAME, null, DB_VERSION);
            // Opening the database here runs OpenHelper.onCreate or onUpgrade before any DAO is
            // built, so the DAOs start against an existing schema.
            database = helper.getReadableDatabase();
            DaoMaster daoMaster = new DaoMaster(database,DB_VERSION);
            DaoSession daoSession = (DaoSession) daoMaster.newSession();
            articleDao = daoSession.getArticleDao();
            cacheDao = daoSession.getCacheDao();
            customerDao = daoSession.getCustomerDao();
            zdbProductAllDao = daoSession.getZdbProductAllDao();
            zdbProductComDao = daoSession.getZdbProductComDao();
            noticeEntityDao = daoSession.getNoticeEntityDao();
            clueEntityDao = daoSession.getClueEntityDao();
            contactInfoDao = daoSession.getContactInfoDao();
            lastFollowDao = daoSession.getLastFollowDao();
            wenbaQuestionDao = daoSession.getWenbaQuestionDao();
        } catch (SQLiteDatabaseLockedException e) {
            analyseError();
        }
    }

    public ArticleDao getArticleDao() {
        return articleDao;
    }

    // Reporting is done by the EventTrace aspect.
    @EventTrace("init_datebase_error")
    private void analyseError() {

    }

    public static Context getContext() {
        Context context = sContext != null ? sContext.get() : null;
        return context == null ? XRKApplicationLike.getInstance() : context;
    }

    public static DatabaseManager getInstance() {
        // A null database means the last construction hit a locked database, so the instance is
        // rebuilt instead of reused.
        if (instance == null || instance.database == null) {
            instance = new DatabaseManager(getContext());
        }
        return instance;
    }

    public CacheDao getCacheDao() {
        return cacheDao;
    }

    /**
     * The key-value cache (table net_cache), under the names callers use.
     */
    public CacheDao getCacheStore() {
        return cacheDao;
    }

    public CacheDao getKeyValueStore() {
        return cacheDao;
    }

    public ClueEntityDao getClueEntityDao() {
        return clueEntityDao;
    }

    public ContactInfoDao getContactInfoDao() {
        return contactInfoDao;
    }

    public CustomerDao getCustomerDao() {
        return customerDao;
    }

    public LastFollowDao getLastFollowDao() {
        return lastFollowDao;
    }

    public NoticeEntityDao getNoticeEntityDao() {
        return noticeEntityDao;
    }

    public WenbaQuestionDao getWenbaQuestionDao() {
        return wenbaQuestionDao;
    }

    public ZdbProductAllDao getZdbProductAllDao() {
        return zdbProductAllDao;
    }

    public ZdbProductComDao getZdbProductComDao() {
        return zdbProductComDao;
    }

    public void close() {
        if (database != null && database.isOpen()) {
            // An open transaction is ended without being marked successful, which rolls it back,
            // before the connection is closed.
            if (database.inTransaction()) {
                database.endTransaction();
            }
            database.close();
            database = null;
            instance = null;
        }
    }

    public static void setContext(Context context) {
        sContext = new WeakReference<>(context);
    }
}
