/*
 * Per-user SQLite store for users, chat sessions and messages, built on greenDAO and reached
 * through one lazily created shared instance. initDbHelp must run first: it builds the open helper
 * for a database file named after the user, and each data method then opens a fresh DaoSession
 * over that helper's readable or writable database. Before that, or after close(), isInitOk
 * throws; most methods catch this like any other failure and return null, 0 or nothing, while
 * batchInsertOrUpdateSession lets it reach the caller. Every public instance method is
 * synchronized, so database calls run one at a time. The upsert methods find an existing row by a
 * natural key, copy its id into the incoming entity, then call insertOrReplace so that row is
 * overwritten rather than duplicated.
 */
package com.alveza.im.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alveza.im.DB.dao.DaoMaster;
import com.alveza.im.DB.dao.DaoSession;
import com.alveza.im.DB.dao.MessageDao;
import com.alveza.im.DB.dao.SessionDao;
import com.alveza.im.DB.dao.UserDao;
import com.alveza.im.DB.entity.MessageEntity;
import com.alveza.im.DB.entity.SessionEntity;
import com.alveza.im.DB.entity.UserEntity;
import com.alveza.im.LogWrapper;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.WhereCondition;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DBInterface {
    private Context context = null;
    /**
     * Null until initDbHelp runs and again after close(); isInitOk tests it to decide whether the
     * store can be used.
     */
    private DaoMaster.DevOpenHelper openHelper;
    /**
     * Uuid the helper was opened for; together with context it decides in initDbHelp whether a
     * reopen is needed.
     */
    private String loginUserId = null;

    private static DBInterface dbInterface = null;

    private DBInterface() {
    }


    /**
     * Returns the one shared instance, creating it on first call; the second null check inside the
     * lock stops two racing threads from each constructing one.
     */
    public static DBInterface instance() {
        if (dbInterface == null) {
            synchronized (DBInterface.class) {
                if (dbInterface == null) {
                    dbInterface = new DBInterface();
                }
            }
        }
        return dbInterface;
    }

    private void isInitOk() {
        if (openHelper == null) {
            throw new RuntimeException("DBInterface#isInit not success or start,cause by openHelper is null");
        }
    }

    /**
     * Builds a new DaoMaster and DaoSession on every call, so no session or entity cache is shared
     * between calls.
     */
    private DaoSession openReadableDb() {
        isInitOk();
        SQLiteDatabase db = openHelper.getReadableDatabase();
        DaoMaster mDaoMaster = new DaoMaster(db);
        return mDaoMaster.newSession();
    }

    private DaoSession openWritableDb() {
        isInitOk();
        SQLiteDatabase db = openHelper.getWritableDatabase();
        DaoMaster mDaoMaster = new DaoMaster(db);
        return mDaoMaster.newSession();
    }

    /**
     * Writes the whole list in one transaction. insertOrReplace matches only on primary key, so
     * entities without an id become new rows instead of updating the row with the same session key
     * as insertOrUpdateSession would. There is no try/catch, so a failure or an uninitialized
     * store throws to the caller; an empty list skips opening the database.
     */
    public synchronized void batchInsertOrUpdateSession(List<SessionEntity> sessionList) {
        if (sessionList.size() > 0) {
            openWritableDb().getSessionDao().insertOrReplaceInTx(sessionList);
        }
    }

    public synchronized void close() {
        if (openHelper != null) {
            openHelper.close();
            openHelper = null;
            // Clearing context and loginUserId as well makes the next initDbHelp reopen the helper
            // even for the same context and user.
            context = null;
            loginUserId = null;
        }
    }

    public synchronized UserEntity getByContactUuid(String contactUuid) {
        try {
            return openReadableDb().getUserDao().queryBuilder()
                    .where(UserDao.Properties.Uuid.eq(contactUuid), new WhereCondition[0]).unique();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public synchronized UserEntity getByUserSsoid(String ssoid) {
        try {
            return openReadableDb().getUserDao().queryBuilder()
                    .where(UserDao.Properties.Ssoid.eq(ssoid), new WhereCondition[0]).unique();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns one session's messages oldest first by SendTime, skipping begin rows and returning
     * at most offset rows; for example begin 20 and offset 10 yields the 21st to 30th oldest. Null
     * means the query failed, not that the session is empty.
     */
    public synchronized List<MessageEntity> getHistoryMsg(String sessionKey, int begin, int offset) {
        try {
            return openReadableDb().getMessageDao().queryBuilder()
                    .where(MessageDao.Properties.SessionKey.eq(sessionKey), new WhereCondition[0])
                    .orderAsc(new Property[]{MessageDao.Properties.SendTime})
                    .offset(begin)
                    .limit(offset)
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Looks a message up by session key plus send time, the pair the upsert methods treat as a
     * message's identity; null covers both no match and a failed query.
     */
    public synchronized MessageEntity getMsg(String sessionKey, String sendTime) {

        try {
            return openReadableDb().getMessageDao().queryBuilder()
                    .where(MessageDao.Properties.SessionKey.eq(sessionKey),
                            MessageDao.Properties.SendTime.eq(sendTime)).unique();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Also returns 0 on failure, so a count of 0 does not prove the session has no messages.
     */
    public synchronized long getMsgCount(String sessionKey) {

        try {
            return openReadableDb().getMessageDao().queryBuilder()
                    .where(MessageDao.Properties.SessionKey.eq(sessionKey), new WhereCondition[0]).count();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    public synchronized SessionEntity getSession(String sessionKey) {

        try {
            return openWritableDb().getSessionDao().queryBuilder()
                    .where(SessionDao.Properties.SessionKey.eq(sessionKey), new WhereCondition[0]).unique();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public synchronized long getSessionCount() {

        try {
            return openReadableDb().getSessionDao().queryBuilder().count();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * A null context or empty uuid throws before any state changes; otherwise each uuid gets its
     * own database file, for example uuid u1 opens im_u1.db, so switching users switches files.
     */
    public synchronized void initDbHelp(Context ctx, String uuid) {
        if (ctx == null || TextUtils.isEmpty(uuid)) {
            LogWrapper.d(uuid);
            throw new RuntimeException("#DBInterface# init DB exception!");
        }

        // After construction or close() context is null, so the first test is true and equals is
        // never reached while loginUserId is null. A repeat call with the same context object and
        // uuid keeps the open helper.
        if (this.context != ctx || !this.loginUserId.equals(uuid)) {
            close();
            this.context = ctx;
            this.loginUserId = uuid;
            String dbName = "im_" + uuid + ".db";
            openHelper = new DaoMaster.DevOpenHelper(ctx, dbName, null);
        }
    }

    /**
     * Errors are printed and swallowed, so callers get no signal of a failed write. A message with
     * no stored match gets no id and is inserted as a new row.
     */
    public synchronized void insertOrUpdateMessage(MessageEntity messageEntity) {
        try {
            MessageDao db = openWritableDb().getMessageDao();

            MessageEntity mo = db.queryBuilder()
                    .where(MessageDao.Properties.SessionKey.eq(messageEntity.getSessionKey()),
                            MessageDao.Properties.SendTime.eq(messageEntity.getSendTime())).unique();
            if (mo != null) {
                messageEntity.setId(mo.getId());
            }
            db.insertOrReplace(messageEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like insertOrUpdateMessage but finds the stored row by oldsendTime, so a message whose send
     * time changed overwrites its old row, which then holds the entity's new send time.
     */
    public synchronized void insertOrUpdateMessageByOldTime(MessageEntity messageEntity, String oldsendTime) {
        try {
            MessageDao db = openWritableDb().getMessageDao();

            MessageEntity mo = db.queryBuilder()
                    .where(MessageDao.Properties.SessionKey.eq(messageEntity.getSessionKey()),
                            MessageDao.Properties.SendTime.eq(oldsendTime)).unique();
            if (mo != null) {
                messageEntity.setId(mo.getId());
            }
            db.insertOrReplace(messageEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void insertOrUpdateSession(SessionEntity sessionEntity, boolean forceUpdate) {
        try {
            // An unset delete flag is stored as 0.
            if (sessionEntity.getIsDelete() == null) {
                sessionEntity.setIsDelete(0);
            }
            SessionDao db = openWritableDb().getSessionDao();
            SessionEntity mo = db.queryBuilder()
                    .where(SessionDao.Properties.SessionKey.eq(sessionEntity.getSessionKey()), new WhereCondition[0]).unique();
            // Set to true by forceUpdate, by an incoming latest message time equal to or after the
            // stored one, or by a parse failure; only then is the session written.
            boolean insert;
            if (mo != null) {
                sessionEntity.setId(mo.getId());
                if (forceUpdate) {
                    insert = true;
                } else {
                    // Keep the stored session when it already holds a newer message
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                    Date dbSendTime;
                    Date tempSendTime;
                    try {
                        // Both times become epoch milliseconds; if the stored one is 1500 ms later
                        // than the incoming one, insert is false and the call changes nothing. A
                        // null or differently formatted time makes parse throw, and the catch then
                        // writes the incoming session.
                        dbSendTime = sdf.parse(mo.getLatestMsgSendTime());
                        tempSendTime = sdf.parse(sessionEntity.getLatestMsgSendTime());
                        if (dbSendTime.getTime() <= tempSendTime.getTime()) {
                            insert = true;
                        } else {
                            insert = false;
                        }
                    } catch (Exception ignore) {
                        insert = true;
                    }
                }
            } else {
                // A brand-new session is always stored as not deleted, overriding any isDelete
                // value the caller set.
                sessionEntity.setIsDelete(0);
                insert = true;
            }
            if (insert) {
                db.insertOrReplace(sessionEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches users by uuid, using the same id-copy then insertOrReplace pattern as the message
     * upsert.
     */
    public synchronized void insertOrUpdateUser(UserEntity userEntity) {
        try {
            com.alveza.im.DB.dao.UserDao db = openWritableDb().getUserDao();
            UserEntity mo = db.queryBuilder()
                    .where(com.alveza.im.DB.dao.UserDao.Properties.Uuid.eq(userEntity.getUuid()), new WhereCondition[0]).unique();
            if (mo != null) {
                userEntity.setId(mo.getId());
            }
            db.insertOrReplace(userEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads every message of every session with no ordering or limit; null means the query failed.
     */
    public synchronized List<MessageEntity> loadAllMessage() {
        try {
            return openReadableDb().getMessageDao().queryBuilder().list();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * LatestMsgSendTime is text, so descending order is newest first only while values keep the
     * fixed-width yyyy-MM-dd HH:mm:ss.SSS form parsed in insertOrUpdateSession.
     */
    public synchronized List<SessionEntity> loadAllSession(int limit) {
        try {
            return openReadableDb().getSessionDao().queryBuilder()
                    .orderDesc(new Property[]{SessionDao.Properties.LatestMsgSendTime})
                    .limit(limit)
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
