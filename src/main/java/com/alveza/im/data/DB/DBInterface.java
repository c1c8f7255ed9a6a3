/*
 * Serves a per-user greenDAO SQLite store of messages, notifications and users through one shared
 * singleton. init records the user id, which is also the database file name, and connect replaces
 * the open helper. Each query then builds a fresh DaoSession from that helper, and any query
 * before init, or after close, throws. Writes are synchronized on the singleton and reads are not.
 * Upserts first look up stored rows by muid or token so they can reuse row ids, badges and delete
 * flags before calling insertOrReplace.
 */
package com.alveza.im.data.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.alveza.im.data.DB.dao.DaoMaster;
import com.alveza.im.data.DB.dao.DaoSession;
import com.alveza.im.data.DB.dao.MediaPublicityDao;
import com.alveza.im.data.DB.dao.MessageDao;
import com.alveza.im.data.DB.dao.NotificationDao;
import com.alveza.im.data.DB.dao.UserDao;
import com.alveza.im.data.DB.entity.MessageEntity;
import com.alveza.im.data.DB.entity.NotificationEntity;
import com.alveza.im.data.DB.entity.UserEntity;
import com.alveza.im.domain.entity.NoticeableType;
import com.alveza.im.utils.MD5;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBInterface {

    /**
     * Created eagerly. The helper inside it is what init and close change.
     */
    private static DBInterface dbInterface = new DBInterface();
    /**
     * User id from the last init. getDBFileName turns it into the database file name.
     */
    private static long SSOID;
    /**
     * Null until connect succeeds and again after close. The open methods check it before every
     * query.
     */
    private DaoMaster.OpenHelper helper;

    private DBInterface() {
    }

    /**
     * String.valueOf of a long is never empty, so only a null context throws here. A zero or
     * negative id is still stored in SSOID, but connect then skips it and leaves any earlier
     * helper in place.
     */
    public static void init(Context context, long User) throws Exception {
        if (TextUtils.isEmpty(String.valueOf(User)) || context == null) {
            throw new RuntimeException("#DBInterface# init DB exception!");
        }
        SSOID = User;
        DBInterface.instance().connect(context, User);
    }

    public static DBInterface instance() {
        return dbInterface;
    }

    /**
     * Closing the old helper first means switching users does not leave the previous user's
     * database open. The new helper opens its file only on the first read or write.
     */
    private synchronized void connect(Context context, long User) {
        if (context != null && User > 0) {
            if (helper != null) {
                close();
            }
            helper = new DBHelper(context, getDBFileName(), null);
        }
    }

    private String getDBFileName() {
        return String.valueOf(SSOID);
    }

    /**
     * A muid is generated only for a message that has none and has sendStatus 1. It is the MD5 of
     * ":sendId:receiveId:millis", so sender a, receiver b and time 1000 hash ":a:b:1000". A null
     * sendTime concatenates as the text null. Any other message keeps its own muid, which may be
     * null.
     */
    private String newMUID(MessageEntity en) {

        if (en.getMuid() == null && en.getSendStatus() == 1) {
            return MD5.getMD5(":" + en.getSendId() + ":" + en.getReceiveId() + ":" +
                    (en.getSendTime() != null ? en.getSendTime().getTime() : en.getSendTime()));
        }

        return en.getMuid();
    }

    /**
     * The field is read once into a local, so the null check and the use see the same helper.
     * Every call creates a new DaoMaster and session.
     */
    private DaoSession openReadableDb() throws Exception {
        SQLiteOpenHelper helper = this.helper;
        if (helper != null) {
            SQLiteDatabase db = helper.getReadableDatabase();
            return new DaoMaster(db).newSession();
        }
        throw new RuntimeException("DBInterface#isInit not success or start");
    }

    private DaoSession openWritableDb() throws Exception {
        SQLiteOpenHelper helper = this.helper;
        if (helper != null) {
            SQLiteDatabase db = helper.getWritableDatabase();
            return new DaoMaster(db).newSession();
        }
        throw new RuntimeException("DBInterface#isInit not success or start");
    }

    /**
     * Physically removes rows that were only flagged deleted by deleteNotificationByToken or by
     * the merge in insertOrReplaceNotification.
     */
    public synchronized void clearNotification() throws Exception {

        AbstractDao dao = openWritableDb().getNotificationDao();

        List<NotificationEntity> l = dao.queryBuilder()
                .where(NotificationDao.Properties.IsDelete.eq(true))
                .list();

        dao.deleteInTx(l);
    }

    /**
     * Acts on the static singleton's helper. Queries throw until init connects again.
     */
    public synchronized void close() {
        if (dbInterface != null && dbInterface.helper != null) {
            dbInterface.helper.close();
            dbInterface.helper = null;
        }
    }

    /**
     * Same as countUnreadNotifications, limited to the two noticeable names. greenDAO ANDs the
     * where group with the whereOr group. A repeated token keeps the last row's badge.
     */
    public Map<String, Integer> countUnreadMessageNotifications() throws Exception {

        List<NotificationEntity> notifications = openReadableDb().getNotificationDao().queryBuilder()
                .where(NotificationDao.Properties.Badge.gt(0)
                        , NotificationDao.Properties.IsDelete.notEq(true))
                .whereOr(NotificationDao.Properties.NoticeableName.eq("活动")
                                ,NotificationDao.Properties.NoticeableName.eq("系统消息")
                        )
                .list();

        Map<String, Integer> map = new HashMap<>();
        for (NotificationEntity en : notifications) {
            map.put(en.getToken(), en.getBadge());
        }

        return map;
    }

    /**
     * Maps token to badge for each non-deleted notification whose badge is above zero. The map is
     * empty when none match.
     */
    public Map<String, Integer> countUnreadNotifications() throws Exception {

        List<NotificationEntity> notifications = openReadableDb().getNotificationDao().queryBuilder()
                .where(NotificationDao.Properties.Badge.gt(0)
                        , NotificationDao.Properties.IsDelete.notEq(true))
                .list();

        Map<String, Integer> map = new HashMap<>();
        for (NotificationEntity en : notifications) {
            map.put(en.getToken(), en.getBadge());
        }

        return map;
    }

    /**
     * greenDAO deletes by the entity's primary key, so the message must carry its row id.
     */
    public synchronized void deleteMessage(MessageEntity message) throws Exception {

        DaoSession db = openWritableDb();
        AbstractDao messageDao = db.getMessageDao();

        messageDao.delete(message);
    }

    /**
     * Soft delete. Only a user-type notification with this token is flagged and rewritten, and the
     * row stays until clearNotification. unique() throws if more than one row matches.
     */
    public synchronized void deleteNotificationByToken(String token) throws Exception {

        AbstractDao dao = openWritableDb().getNotificationDao();

        NotificationEntity entity = (NotificationEntity) dao.queryBuilder()
                .where(NotificationDao.Properties.Token.eq(token)
                        , NotificationDao.Properties.NoticeableType.eq(NoticeableType.User.toString()))
                .build()
                .unique();

        if (entity != null) {
            entity.setIsDelete(true);
            dao.insertOrReplace(entity);
        }
    }

    /**
     * Pages non-deleted notifications newest first, using offset and count.
     */
    public List<NotificationEntity> fetchNotification(int offset, int count) throws Exception {

        DaoSession db = openReadableDb();
        AbstractDao notificationDao = db.getNotificationDao();
        AbstractDao messageDao = db.getMessageDao();

        QueryBuilder notificationQb = notificationDao.queryBuilder();
        List<NotificationEntity> notifications =
                notificationQb
                        .where(NotificationDao.Properties.IsDelete.notEq(true))
                        .orderDesc(NotificationDao.Properties.LastNoticeDate)
                        .offset(offset)
                        .limit(count)
                        .build().forCurrentThread()
                        .list();

        for (NotificationEntity n : notifications) {

            // A MediaPublicity notification with no unread badge and no stored message in its
            // channel gets its title and date cleared. This changes only the returned objects, not
            // the database.
            if (NoticeableType.MediaPublicity.toString().equals(n.getNoticeableType()) && n.getBadge() <= 0) {

                QueryBuilder messageQb = messageDao.queryBuilder();

                // limit(1) lets unique() succeed when the channel holds several messages. Only
                // whether a row exists is used.
                MessageEntity messageEntity = (MessageEntity) messageQb.where(MessageDao.Properties.Channel.eq(n.getNoticeableChannel()))
                        .orderDesc(MessageDao.Properties.SendTime).limit(1).unique();

                if (messageEntity == null) {
                    n.setTitle(null);
                    n.setLastNoticeDate(null);
                }
            }
        }
        return notifications;
    }

    /**
     * Returns null when no user has this ssoid. unique() throws on duplicates.
     */
    public UserEntity fetchUserBySSOID(String ssoid) throws Exception {

        UserEntity result = openReadableDb().getUserDao().queryBuilder()
                .where(UserDao.Properties.Ssoid.eq(ssoid))
                .unique();

        return result;
    }

    public UserEntity getByContactUuid(String uuid) throws Exception {

        UserEntity result = openReadableDb().getUserDao().queryBuilder()
                .where(UserDao.Properties.Uuid.eq(uuid))
                .unique();

        return result;

    }

    /**
     * Matches the server message id, not the local row id.
     */
    public MessageEntity getMessage(long msgID) throws Exception {

        DaoSession session = openReadableDb();
        MessageEntity result = session.getMessageDao().queryBuilder()
                .where(MessageDao.Properties.MessageId.eq(msgID))
                .unique();

        return result;
    }

    public long getMessageCount(String channel) throws Exception {

        return openReadableDb().getMessageDao().queryBuilder()
                .where(MessageDao.Properties.Channel.eq(channel))
                .count();

    }

    public List<MessageEntity> getMessageOfChannel(String channel) throws Exception {
        return openReadableDb().getMessageDao().queryBuilder().where(MessageDao.Properties.Channel.eq(channel)).list();
    }

    /**
     * userId is compared with the channel column. Results are paged newest first.
     */
    public List<MessageEntity> getMessages(String userId, int offset, int count) throws Exception {
        DaoSession session = openReadableDb();
        return session.getMessageDao().queryBuilder()
                .where(MessageDao.Properties.Channel.eq(userId))
                .orderDesc(MessageDao.Properties.SendTime)
                .offset(offset)
                .limit(count)
                .list();
    }

    /**
     * Returns null when no notification uses this channel.
     */
    public NotificationEntity getNotificationByChannel(String channel) throws Exception {

        NotificationEntity result = openReadableDb().getNotificationDao().queryBuilder()
                .where(NotificationDao.Properties.NoticeableChannel.eq(channel))
                .unique();

        return result;
    }

    public NotificationEntity getNotificationByIDAndType(long id, String type) throws Exception {

        NotificationEntity result = openReadableDb().getNotificationDao().queryBuilder()
                .where(NotificationDao.Properties.NoticeableId.eq(id)
                        , NotificationDao.Properties.NoticeableType.eq(type))
                .unique();

        return result;

    }

    public NotificationEntity getNotificationByToken(String token) throws Exception {

        NotificationEntity result = openReadableDb().getNotificationDao().queryBuilder()
                .where(NotificationDao.Properties.Token.eq(token))
                .unique();

        return result;

    }

    /**
     * Merges the batch with stored rows that share its tokens, then writes it in one transaction.
     * If a stored row's lastNoticeDate is strictly later, the incoming item is dropped so older
     * data cannot overwrite newer. An incoming badge of Integer.MIN_VALUE takes the stored badge,
     * with negatives raised to 0: stored -3 becomes 0 and stored 5 stays 5. A stored delete flag
     * carries over.
     */
    public synchronized void insertOrReplaceNotification(List<NotificationEntity> notifications) throws Exception {

        AbstractDao dao = openWritableDb().getNotificationDao();

        // Keyed by token. If the batch repeats a token, only its last item is matched against
        // stored rows, though every item is still written.
        Map<String, NotificationEntity> map = new HashMap<>();

        for (NotificationEntity it : notifications) {
            map.put(it.getToken(), it);
        }

        List<NotificationEntity> localNotifications =
                dao.queryBuilder()
                        .where(NotificationDao.Properties.Token.in(map.keySet()))
                        .list();

        if (localNotifications != null && localNotifications.size() > 0) {
            for (NotificationEntity it : localNotifications) {

                NotificationEntity n = map.get(it.getToken());
                if (n == null) {
                    continue;
                }

                if (it.getLastNoticeDate() != null && n.getLastNoticeDate() != null
                        && it.getLastNoticeDate().after(n.getLastNoticeDate())) {
                    // This removes from the caller's own list, so the caller also sees it
                    // shortened.
                    notifications.remove(n);
                }

                if (n.getBadge() == Integer.MIN_VALUE) {
                    n.setBadge(it.getBadge() < 0 ? 0 : it.getBadge());
                }

                if (it.getIsDelete()) {
                    n.setIsDelete(true);
                }
            }
        }

        dao.insertOrReplaceInTx(notifications);
    }

    /**
     * Returns the row id from insertOrReplace. A message with no row id but with a muid takes the
     * id of a stored row with the same muid, so a resent or re-received message replaces that row
     * instead of duplicating it.
     */
    public synchronized long insertOrUpdateMessage(MessageEntity message) throws Exception {

        DaoSession db = openWritableDb();
        AbstractDao messageDao = db.getMessageDao();

        // 生成 muid ,根据 sendId
        message.setMuid(newMUID(message));

        // 查询服务端消息存储的数据库有无该本地消息
        if (message.getMuid() != null) {
            if (message.getId() == null) {
                MessageEntity found = (MessageEntity) messageDao.queryBuilder()
                        .where(MessageDao.Properties.Muid.eq(message.getMuid()))
                        .unique();
                if (found != null) {
                    message.setId(found.getId());
                }
            }
        }

        return messageDao.insertOrReplace(message);
    }

    public synchronized void insertOrUpdateUser(UserEntity user) throws Exception {
        DaoSession session = openWritableDb();
        session.getUserDao().insertOrReplace(user);
    }

    /**
     * The first int is compared with the type column and the String with sendId. The second int is
     * the offset and the third is the page size.
     */
    public List<MessageEntity> getMessages(int context, String userId, int t, int height) throws Exception {
        DaoSession session = openReadableDb();
        return session.getMessageDao().queryBuilder()
                .where(MessageDao.Properties.Type.eq(context), MessageDao.Properties.SendId.eq(userId))
                .orderDesc(MessageDao.Properties.SendTime)
                .offset(t)
                .limit(height)
                .list();
    }

    /**
     * Batch form of the single upsert. It assigns muids, copies stored row ids onto items whose
     * muid already exists, then writes everything in one transaction. Items with a null muid go in
     * by their own id or as new rows.
     */
    public synchronized void insertOrUpdateMessage(List<MessageEntity> messageList) throws Exception {

        // An empty list returns without opening the database.
        if (messageList.size() > 0) {

            Map<String, MessageEntity> map = new HashMap<String, MessageEntity>();

            for (MessageEntity it : messageList) {
                String muid = newMUID(it);
                it.setMuid(muid);

                if (muid != null) {
                    map.put(muid, it);
                }
            }

            DaoSession session = openWritableDb();
            AbstractDao dao = session.getMessageDao();

            // 查出来muid对应的ID
            List<MessageEntity> foundMessages = dao.queryBuilder()
                    .where(MessageDao.Properties.Muid.in(map.keySet())).list();

            // Every found muid came from the map's keys, so the lookup always returns an item.
            // When muids repeat, only the last item mapped gets the id.
            for (MessageEntity it : foundMessages) {
                MessageEntity msg = map.get(it.getMuid());
                msg.setId(it.getId());
            }

            dao.insertOrReplaceInTx(messageList);
        }
    }

    /**
     * Single upsert by token. When the stored row is dated later than the incoming one, nothing is
     * written. Otherwise an incoming badge of Integer.MIN_VALUE inherits the stored badge, raised
     * to 0 if negative, and a stored deletion persists. A stored row with a null date never blocks
     * the write.
     */
    public synchronized void insertOrReplaceNotification(NotificationEntity notificationEntity) throws Exception {

        AbstractDao dao = openWritableDb().getNotificationDao();

        NotificationEntity localNotification =
                (NotificationEntity) dao.queryBuilder()
                        .where(NotificationDao.Properties.Token.eq(notificationEntity.getToken()))
                        .unique();

        if (localNotification != null) {

            if (localNotification.getLastNoticeDate() == null
                    || !localNotification.getLastNoticeDate().after(notificationEntity.getLastNoticeDate())) {

                if (notificationEntity.getBadge() == Integer.MIN_VALUE) {
                    notificationEntity.setBadge(localNotification.getBadge() < 0 ? 0 : localNotification.getBadge());
                }

                if (localNotification.getIsDelete()) {
                    notificationEntity.setIsDelete(true);
                }
            } else {
                // 不处理
                return;
            }
        }
        dao.insertOrReplace(notificationEntity);
    }

    /**
     * onUpgrade drops all four tables and onCreate rebuilds them, so any schema version change
     * wipes the user's local data.
     */
    private static class DBHelper extends DaoMaster.OpenHelper {

        DBHelper(Context context, String filename, SQLiteDatabase.CursorFactory factory) {
            super(context, filename, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            UserDao.dropTable(db, true);
            MessageDao.dropTable(db, true);
            NotificationDao.dropTable(db, true);
            MediaPublicityDao.dropTable(db, true);
            onCreate(db);
        }
    }
}
