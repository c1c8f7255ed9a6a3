/*
 * Keeps notices in a local greenDAO table and in an in-memory cache keyed by notice code, and
 * tells listeners through NoticeEvent when a code's list is loaded or clicked. refreshNotices
 * either fetches from CommonController and merges the result into the table through
 * saveNotifications, or, for the same account within the throttle window, reloads straight from
 * the table; both paths end in loadNotices, which picks the current, unshown rows, dispatches them
 * and caches them. The id-based read methods drop entries from the cache at once, then flip
 * hadShowed in the table on a background task. A second cache, meMenus, holds me_new_feature
 * entries chosen by title. Instance methods guard noticesByCode with the instance lock, while the
 * static saveNotifications takes the class lock.
 */
package com.alveza.sixapp.managers;

import bolts.Continuation;
import bolts.Task;

import com.alveza.base.Task.TaskExecutor;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.GsonUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.controller.CommonController;
import com.alveza.sixapp.controller.event.NoticeEvent.NoticeEvent;
import com.alveza.sixapp.data.net.dto.NoticeDto;
import com.alveza.sixapp.data.net.dto.NoticeMeMenuDto;
import com.alveza.sixapp.data.net.dto.NoticeNewVersionDTO;
import com.alveza.sixapp.entity.Account;
import com.alveza.sixapp.entity.NotificationContent;
import com.alveza.sixapp.store.DatabaseManager;
import com.alveza.sixapp.store.dao.NoticeEntityDao;
import com.alveza.sixapp.store.entity.NoticeEntity;

import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class NoticeManager {
    /**
     * Account id seen by the last refresh. It is null until the first refresh, so that refresh
     * counts as an account change and fetches from the server. saveNotifications also uses it to
     * bind untagged, account-scoped notices.
     */
    private static volatile String lastSsoid;
    private static volatile NoticeManager instance;

    /**
     * Last list loaded for each notice code. putNotices replaces a list whole, and the remove
     * methods prune it in place; guarded by the instance lock.
     */
    private Map<String, List<NoticeEntity>> noticesByCode = new HashMap<>();
    /**
     * me_new_feature menus chosen by loadMeMenus, in the order of the titles passed to it.
     */
    private List<NoticeMeMenuDto> meMenus = new ArrayList<>();

    /*
     * The other names callers use: requesting notices refreshes them; reading or clearing notices
     * by code marks them shown (as a click on them does); readNotices takes notice ids.
     */
    public static void requestNotices(String... codes) {
        refreshNotices(codes);
    }

    public static void requestNotice(String code) {
        refreshNotices(code);
    }

    public static void markRead(String... codes) {
        for (String code : codes) {
            handleNoticeClick(code);
        }
    }

    public static void clearNotices(String[] codes) {
        markRead(codes);
    }

    public static void readNotice(String code) {
        handleNoticeClick(code);
    }

    public static void readNotices(String... noticeIds) {
        markNoticesReadByNoticeId(noticeIds);
    }

    public static NoticeManager getInstance() {
        return getNoticeManager();
    }

    public static void refreshNotices(final String... codes) {
        TaskExecutor.executeTask(() -> {
            boolean isAccountChanged = false;
            // This check runs before the throttle check and updates lastSsoid, so the next refresh
            // for the same account is throttled normally.
            if (!AccountManager.getInstance().getAccount().ssoid.equals(lastSsoid)) {
                isAccountChanged = true;
                lastSsoid = AccountManager.getInstance().getAccount().ssoid;
            }
            // 切换了账号或超过刷新间隔时从服务器拉取，否则读取本地数据库刷新消息
            if (isAccountChanged || shouldRefreshNotices(codes)) {
                fetchRedRemindNotices(codes);
            } else {
                loadNotices(codes);
            }
        });
    }

    /**
     * Returns true when no codes are given or the stored time is 0 (never fetched). Otherwise the
     * time since the last fetch is compared with a 60-second window if the codes include
     * drp_event, else a 5-minute window. Example: a fetch 2 minutes ago gives false without
     * drp_event (120000 < 300000) but true with it (120000 >= 60000).
     */
    private static boolean shouldRefreshNotices(final String... codes) {
        boolean result = true;
        if (codes != null && codes.length > 0) {
            long lastRefreshTime = PreferenceManager.getLongData("last_refresh_notice_time");
            if (Arrays.asList(codes).contains("drp_event")) {
                long diff = System.currentTimeMillis() - lastRefreshTime;
                result = !(lastRefreshTime != 0 && diff < 60 * 1000);
            } else {
                long diff = System.currentTimeMillis() - lastRefreshTime;
                result = !(lastRefreshTime != 0 && diff < 5 * 60 * 1000);
            }
        }
        return result;
    }

    /**
     * Renames every pending new_coupon notice of the current account or of no account (unshown,
     * unexpired, newest start first) to new_popup, writing each row back in its own transaction.
     */
    private static void convertCouponNoticesToPopup() {
        List<NoticeEntity> noticeEntities = DatabaseManager.getInstance().getNoticeEntityDao().queryBuilder()
                .where(NoticeEntityDao.Properties.Code.eq("new_coupon"))
                .whereOr(NoticeEntityDao.Properties.Ssoid.isNull(), NoticeEntityDao.Properties.Ssoid.eq(AccountManager.getInstance().getAccount().ssoid))
                .where(NoticeEntityDao.Properties.HadShowed.eq(false))
                .where(NoticeEntityDao.Properties.ExpirTime.gt(System.currentTimeMillis())).orderDesc(NoticeEntityDao.Properties.StartTime).list();
        for (NoticeEntity entity : noticeEntities) {
            entity.code = "new_popup";
            DatabaseManager.getInstance().getNoticeEntityDao().insertOrReplaceInTx(entity);
        }
    }


    /**
     * Runs on the background executor. It marks shown every row with this code that belongs to the
     * current account or to no account, then dispatches one click event for the code. The
     * in-memory cache is not changed here.
     */
    public static void handleNoticeClick(String noticeCode) {
        Task.forResult(noticeCode).continueWith((task) -> {
            String noticeCode1 = task.getResult();
            List<NoticeEntity> entities = DatabaseManager.getInstance().getNoticeEntityDao().queryBuilder()
                    .where(NoticeEntityDao.Properties.Code.eq(noticeCode1))
                    .whereOr(NoticeEntityDao.Properties.Ssoid.isNull(), NoticeEntityDao.Properties.Ssoid.eq(AccountManager.getInstance().getAccount().ssoid)).list();
            NoticeManager.markNoticesShowed(entities, false);
            NoticeEvent.dispatchClickNotice(noticeCode1);
            return null;
        }, Task.BACKGROUND_EXECUTOR);
    }


    private static void fetchRedRemindNotices(final String... codes) {
        // The time is stored before the request starts, so a failed or empty response still holds
        // off the next fetch for the throttle window.
        PreferenceManager.setData("last_refresh_notice_time", System.currentTimeMillis());
        CommonController.getRedRemindList().continueWith((task) -> {
            NoticeDto dto = task.getResult();
            // A null result, which a faulted task also yields, falls back to the rows already in
            // the table.
            if (dto != null && dto.data != null) {
                // The server's lastModifyTime is kept under a separate key for each account id.
                String key = "notice_last_modify_" + AccountManager.getInstance().getAccount().ssoid;
                PreferenceManager.setData(key, dto.lastModifyTime);
                NoticeManager.saveNotifications(dto.data, codes);
            } else {
                loadNotices(codes);
            }
            return null;
        });
    }

    public static void addNotice(String code, String noticeId, String content, String ssoid) {
        if (code == null || noticeId == null) return;
        // The notice starts now and expires one hour later (3600 * 1000 ms), with the last
        // constructor argument set to 0.
        NoticeEntity noticeEntity = new NoticeEntity(noticeId, code, content, System.currentTimeMillis(), System.currentTimeMillis() + 3600 * 1000, ssoid, 0l);
        saveNoticeIfAbsent(noticeEntity);
    }

    /**
     * Inserts only when no row has the same noticeId and ssoid, where a null ssoid matches only
     * rows with a null ssoid; it then appends the notice to the cache and dispatches that code's
     * list. unique() throws DaoException when more than one row matches. The catch then deletes
     * every row with that noticeId, whatever its account, and the new notice is not inserted.
     */
    private static void saveNoticeIfAbsent(NoticeEntity noticeEntity) {
        try {
            NoticeEntity one;
            if (noticeEntity != null) {
                if (noticeEntity.ssoid != null) {
                    one = DatabaseManager.getInstance().getNoticeEntityDao().queryBuilder()
                            .where(NoticeEntityDao.Properties.NoticeId.eq(noticeEntity.noticeId), NoticeEntityDao.Properties.Ssoid.eq(noticeEntity.ssoid)).unique();
                } else {
                    one = DatabaseManager.getInstance().getNoticeEntityDao().queryBuilder()
                            .where(NoticeEntityDao.Properties.NoticeId.eq(noticeEntity.noticeId), NoticeEntityDao.Properties.Ssoid.isNull()).unique();
                }
                if (one == null) {
                    DatabaseManager.getInstance().getNoticeEntityDao().insertOrReplace(noticeEntity);
                    NoticeManager.getNoticeManager().addNoticeEntity(noticeEntity);
                }
            }
        } catch (DaoException de) {
            DatabaseManager.getInstance().getNoticeEntityDao().queryBuilder().where(NoticeEntityDao.Properties.NoticeId.eq(noticeEntity.noticeId)).buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * Lazy singleton with double-checked locking; the volatile field makes the finished instance
     * visible to other threads.
     */
    public static NoticeManager getNoticeManager() {
        if (instance == null) {
            synchronized (NoticeManager.class) {
                if (instance == null) {
                    instance = new NoticeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns false only for a logged-in account whose companyName is null, empty or the text
     * "null" in any case. Being logged out or having a null account gives true.
     */
    public static boolean hasCompanyName() {
        if (AccountManager.getInstance().isLoggedIn()) {
            boolean hasCompanyName = true;
            Account account = AccountManager.getInstance().getAccount();
            if (account != null) {
                String companyName = account.companyName;
                if (companyName == null || companyName.isEmpty() || companyName.equalsIgnoreCase("null")) {
                    hasCompanyName = false;
                }
            }
            return hasCompanyName;
        }
        return true;
    }

    /**
     * Works like addNotice, but with start and end times from the caller, and it rejects empty as
     * well as null ids and codes.
     */
    public static void addNoticeWithTimes(String noticeId, String code, String content, Long startTime, Long endTime, String uid) {
        if (StringUtils.isEmpty(noticeId) || StringUtils.isEmpty(code)) return;
        NoticeEntity noticeEntity = new NoticeEntity(noticeId, code, content, startTime, endTime, uid, 0l);
        saveNoticeIfAbsent(noticeEntity);
    }

    private synchronized List<NoticeEntity> getNoticesByCode(String code) {
        return noticesByCode.get(code);
    }

    /**
     * Matches are collected first and removed afterwards, because removing during the for-each
     * would throw ConcurrentModificationException. The cached lists are edited in place.
     */
    private synchronized void removeNoticesByNoticeId(String... noticeIds) {
        if (noticeIds == null || noticeIds.length == 0) {
            return;
        }
        List<String> ids = Arrays.asList(noticeIds);
        for (List<NoticeEntity> entities : noticesByCode.values()) {
            List<NoticeEntity> results = new ArrayList<>();
            for (NoticeEntity entity : entities) {
                if (entity != null && ids.contains(entity.noticeId)) {
                    results.add(entity);
                }
            }
            if (results.size() > 0) {
                entities.removeAll(results);
            }
        }
    }

    /**
     * 清除无用的消息数据，包括升级提醒
     */
    public static void cleanExpiredNotices(){
        // Runs on the Bolts background pool. Expired activity_info rows are kept; every other
        // expired row is deleted.
        Task.callInBackground(()->{
            //清除过期的消息
            DatabaseManager.getInstance().getNoticeEntityDao().queryBuilder().where(NoticeEntityDao.Properties.ExpirTime.lt(System.currentTimeMillis())).where(NoticeEntityDao.Properties.Code.notEq("activity_info")).buildDelete().executeDeleteWithoutDetachingEntities();
            //清除已过时的版本升级提醒
            List<NoticeEntity> versionList = DatabaseManager.getInstance().getNoticeEntityDao().queryBuilder().where(NoticeEntityDao.Properties.Code.eq("new_version")).list();
            // Each new_version row is parsed as NoticeNewVersionDTO. Rows that fail to parse, or
            // that carry versionCode 11559 or lower, are deleted one at a time.
            for(int i=versionList.size()-1;i>-1;i--){
                NoticeNewVersionDTO dto = GsonUtils.fromJson(versionList.get(i).content, NoticeNewVersionDTO.class);
                if(dto==null||dto.versionCode <= 11559){
                    DatabaseManager.getInstance().getNoticeEntityDao().deleteInTx(versionList.get(i));
                }
            }
            //清除无标题的新功能提醒
            List<NoticeEntity> meNoticeList = DatabaseManager.getInstance().getNoticeEntityDao().queryBuilder().where(NoticeEntityDao.Properties.Code.eq("me_new_feature")).list();
            for(int i=meNoticeList.size()-1;i>-1;i--){
                NoticeMeMenuDto dto = GsonUtils.fromJson(meNoticeList.get(i).content,NoticeMeMenuDto.class);
                // Rows whose content does not parse are deleted along with untitled ones.
                if(dto == null||StringUtils.isEmpty(dto.title)){
                    DatabaseManager.getInstance().getNoticeEntityDao().deleteInTx(meNoticeList.get(i));
                }
            }
            return null;
        });
    }

    /**
     * Marks each matching menu's notice read by database id, which also removes it from
     * noticesByCode and fires its click event. The menus are removed from meMenus after the loop,
     * so the list is not changed while it is iterated.
     */
    public void removeMeMenuByTitle(String title) {
        //待标记
        List<NoticeMeMenuDto> willRemoveNotice = new ArrayList<>();
        for (NoticeMeMenuDto dto : meMenus) {
            if (dto.title.equals(title)) {
                markNoticesReadById(dto.id);
                willRemoveNotice.add(dto);
            }
        }
        synchronized (NoticeManager.this.meMenus) {
            NoticeManager.this.meMenus.removeAll(willRemoveNotice);
        }
    }

    /**
     * Keeps the 10 drp_event rows with the latest start time and deletes the rest; with 13 rows,
     * indices 10 to 12 are deleted.
     */
    private static void trimDrpEvents() {
        List<NoticeEntity> noticeEntities = DatabaseManager.getInstance().getNoticeEntityDao().queryBuilder()
                .where(NoticeEntityDao.Properties.Code.eq("drp_event")).orderDesc(NoticeEntityDao.Properties.StartTime).list();
        final int maxSize = 10;
        if (noticeEntities.size() > maxSize) {
            List<NoticeEntity> rmoved = noticeEntities.subList(maxSize, noticeEntities.size());
            DatabaseManager.getInstance().getNoticeEntityDao().deleteInTx(rmoved);
        }
    }

    private static void loadNotices(final String... codes) {
        String[] noticeCodes = codes;
        // Null or empty codes mean every code from NoticeEntity.createAllCodes.
        if (codes == null || codes.length == 0) {
            noticeCodes = NoticeEntity.createAllCodes();
        }
        for (String code : noticeCodes) {
            // Selects rows for the current account or no account that are unshown, already started
            // and not yet expired. They are ordered by highest Priority first and, for equal
            // priority, newest start first.
            List<NoticeEntity> entities = DatabaseManager.getInstance().getNoticeEntityDao().queryBuilder()
                    .where(NoticeEntityDao.Properties.Code.eq(code))
                    .whereOr(NoticeEntityDao.Properties.Ssoid.isNull(), NoticeEntityDao.Properties.Ssoid.eq(AccountManager.getInstance().getAccount().ssoid))
                    .where(NoticeEntityDao.Properties.HadShowed.eq(false)).where(NoticeEntityDao.Properties.ExpirTime.gt(System.currentTimeMillis()))
                    .where(NoticeEntityDao.Properties.StartTime.lt(System.currentTimeMillis()))
                    .orderDesc(NoticeEntityDao.Properties.Priority, NoticeEntityDao.Properties.StartTime).list();
            // Each code is dispatched and cached even when its list is empty, so listeners also
            // see a code become empty.
            NoticeEvent.dispatchNotice(entities, code);
            NoticeManager.getNoticeManager().putNotices(code, entities);
        }
    }

    /**
     * Merges server notices into the table, then reloads every affected code. Holding the class
     * lock keeps two calls of this method from interleaving.
     */
    private static synchronized void saveNotifications(List<NotificationContent> noticeContents, String... codes) {
        if (noticeContents == null || noticeContents.isEmpty()) {
            loadNotices(codes);
            return;
        }
        if (codes == null || codes.length == 0) {
            codes = NoticeEntity.createAllCodes();
        }
        HashSet<String> refreshCodes = new HashSet<>();
        for (final NotificationContent content : noticeContents) {
            NoticeEntity localNoticeEntity;
            String ssoid = null;
            // Without a tag, a code for which getCodeWithAccount is true is bound to lastSsoid,
            // and any other code stays unbound (null ssoid). With a tag, the tag supplies its own
            // ssoId.
            if (content.tag == null) {
                if (NoticeEntity.getCodeWithAccount(content.code)) {
                    ssoid = lastSsoid;
                }
            } else {
                ssoid = content.tag.ssoId;
            }
            if (StringUtils.isEmpty(ssoid)) {
                // 无用户Id时，取出未关联用户的旧数据
                localNoticeEntity = DatabaseManager.getInstance().getNoticeEntityDao().queryBuilder()
                        .where(NoticeEntityDao.Properties.NoticeId.eq(content.id), NoticeEntityDao.Properties.Ssoid.isNull()).unique();
            } else {
                //有用户Id时，取出旧的noticeEntity
                localNoticeEntity = DatabaseManager.getInstance().getNoticeEntityDao().queryBuilder()
                        .where(NoticeEntityDao.Properties.NoticeId.eq(content.id), NoticeEntityDao.Properties.Ssoid.eq(ssoid)).unique();
            }
            // Unknown ids are inserted from createNoticeEntities. Existing rows are updated by
            // updateByNc and written back.
            if (localNoticeEntity == null) {
                DatabaseManager.getInstance().getNoticeEntityDao().insertInTx(NoticeEntity.createNoticeEntities(content));
            } else {
                localNoticeEntity.updateByNc(content);
                DatabaseManager.getInstance().getNoticeEntityDao().insertOrReplaceInTx(localNoticeEntity);
            }
            refreshCodes.add(content.code);
        }
        // The reload covers the codes that arrived plus the requested ones (or all codes), so a
        // requested code with no new rows is still dispatched again. The set removes duplicates.
        Collections.addAll(refreshCodes, codes);
        // Trimming happens before the reload, so deleted drp_event rows are never loaded.
        if (refreshCodes.contains("drp_event"))
            trimDrpEvents();
        loadNotices(refreshCodes.toArray(new String[]{}));
    }

    private synchronized int countNoticesByCode(String code) {
        // Gives 0 for a code that has never been loaded.
        return noticesByCode.get(code) == null ? 0 : noticesByCode.get(code).size();
    }

    public boolean hasNotice(String title) {
        return hasMeMenuTitle(title);
    }

    public void clearNotice(String title) {
        removeMeMenuByTitle(title);
    }

    public boolean hasMeMenuTitle(String title) {
        for (NoticeMeMenuDto dto : meMenus) {
            if (dto.title.equals(title)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same removal as removeNoticesByNoticeId, but it matches the table's Long primary key.
     */
    private synchronized void removeNoticesById(Long... ids) {
        if (ids == null || ids.length == 0) {
            return;
        }
        List<Long> longsList = Arrays.asList(ids);
        for (List<NoticeEntity> entities : noticesByCode.values()) {
            List<NoticeEntity> results = new ArrayList<>();
            for (NoticeEntity entity : entities) {
                if (entity != null && longsList.contains(entity.id)) {
                    results.add(entity);
                }
            }
            if (results.size() > 0) {
                entities.removeAll(results);
            }
        }
    }

    /**
     * The cache entries go at once, while the rows are deleted later on a background task, so the
     * cache changes before the table does.
     */
    public static void deleteNoticesById(Long... ids) {
        NoticeManager.getNoticeManager().removeNoticesById(ids);
        Task.forResult(Arrays.asList(ids)).continueWith((task) -> {
            List<Long> longs = task.getResult();
            DatabaseManager.getInstance().getNoticeEntityDao().queryBuilder()
                    .where(NoticeEntityDao.Properties.Id.in(longs))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            return null;
        }, Task.BACKGROUND_EXECUTOR);
    }

    /**
     * Writes hadShowed = true row by row; null or empty input does nothing. When
     * shouldMarkNoticeClick is set, one click event is dispatched per entity, so two notices with
     * the same code give two events.
     */
    private static void markNoticesShowed(List<NoticeEntity> noticeEntities, boolean shouldMarkNoticeClick) {
        if (noticeEntities != null && noticeEntities.size() > 0) {
            for (NoticeEntity entity : noticeEntities) {
                entity.hadShowed = true;
                DatabaseManager.getInstance().getNoticeEntityDao().insertOrReplace(entity);
                if (shouldMarkNoticeClick) {
                    NoticeEvent.dispatchClickNotice(entity.code);
                }
            }
        }
    }

    /**
     * Unlike handleNoticeClick, this query has no ssoid filter, so the rows of every account with
     * this code are marked shown.
     */
    public static void dispatchNoticeClick(String noticeCode) {
        Task.forResult(noticeCode).continueWith(new Continuation<String, Void>() {
            @Override
            public Void then(Task<String> task) throws Exception {
                String noticeCode = task.getResult();
                List<NoticeEntity> noticeEntities = DatabaseManager.getInstance().getNoticeEntityDao().queryBuilder()
                        .where(NoticeEntityDao.Properties.Code.eq(noticeCode)).list();
                markNoticesShowed(noticeEntities, false);
                NoticeEvent.dispatchClickNotice(noticeCode);
                return null;
            }
        }, Task.BACKGROUND_EXECUTOR);
    }

    public boolean hasMeMenus() {
        return meMenus.size() > 0;
    }

    /**
     * Searches the cache only. A notice with a null ssoid never matches, because the current
     * account's ssoid is compared with equals.
     */
    public synchronized NoticeEntity findNoticeById(String id) {
        for (List<NoticeEntity> list : noticesByCode.values()) {
            for (NoticeEntity entity : list) {
                if (entity != null && entity.noticeId != null && entity.noticeId.equals(id) && AccountManager.getInstance().getAccount().ssoid.equals(entity.ssoid)) {
                    return entity;
                }
            }
        }
        return null;
    }

    /**
     * Removes the entries from the cache synchronously; the background task then marks the rows
     * shown and fires a click event for each one.
     */
    public static void markNoticesReadById(Long... ids) {
        NoticeManager.getNoticeManager().removeNoticesById(ids);
        Task.forResult(Arrays.asList(ids)).continueWith((task) -> {
            List<Long> noticeEntities = task.getResult();
            List<NoticeEntity> results = DatabaseManager.getInstance().getNoticeEntityDao().queryBuilder().where(NoticeEntityDao.Properties.Id.in(noticeEntities)).list();
            markNoticesShowed(results, true);
            return null;
        }, Task.BACKGROUND_EXECUTOR);
    }

    /**
     * Same as markNoticesReadById, but it selects rows by the string noticeId, across all
     * accounts.
     */
    public static void markNoticesReadByNoticeId(String... noticeIds) {
        NoticeManager.getNoticeManager().removeNoticesByNoticeId(noticeIds);
        Task.forResult(Arrays.asList(noticeIds)).continueWith((task) -> {
            List<String> noticeEntities = task.getResult();
            List<NoticeEntity> results = DatabaseManager.getInstance().getNoticeEntityDao().queryBuilder().where(NoticeEntityDao.Properties.NoticeId.in(noticeEntities)).list();
            markNoticesShowed(results, true);
            return null;
        }, Task.BACKGROUND_EXECUTOR);
    }

    private synchronized void putNotices(String code, List<NoticeEntity> noticeEntities) {
        noticesByCode.put(code, noticeEntities);
    }

    /**
     * Appends the notice to its code's cached list, creating the list if absent, then dispatches
     * the whole list. The nested calls re-enter the lock this thread already holds.
     */
    private synchronized void addNoticeEntity(NoticeEntity noticeEntity) {
        List<NoticeEntity> noticeEntities = getNoticesByCode(noticeEntity.code);
        if (noticeEntities == null) {
            noticeEntities = new ArrayList<>();
            noticeEntities.add(noticeEntity);
            putNotices(noticeEntity.code, noticeEntities);
        } else {
            noticeEntities.add(noticeEntity);
        }
        NoticeEvent.dispatchNotice(noticeEntities, noticeEntity.code);
    }

    /**
     * Rebuilds meMenus from the cached me_new_feature notices, adding matching DTOs title by
     * title. The result follows the order of titles, and a repeated title adds its menus twice.
     * Example: titles [B, A] with notices titled A and B give [B, A]. The field itself is
     * returned, not a copy, and null or empty titles leave it empty.
     */
    public synchronized List<NoticeMeMenuDto> loadMeMenus(List<String> titles) {
        meMenus.clear();
        List<NoticeEntity> noticeMeMenus = getNoticesByCode("me_new_feature");
        if (noticeMeMenus != null && noticeMeMenus.size() > 0) {
            if (titles != null && !titles.isEmpty()) {
                for (String title : titles) {
                    List<NoticeMeMenuDto> noticeMeMenuDTOs = NoticeEntity.getMeNotices(noticeMeMenus);
                    for (NoticeMeMenuDto dto : noticeMeMenuDTOs) {
                        if (dto.title.equals(title)) {
                            meMenus.add(dto);
                        }
                    }
                }
            }
        }
        return meMenus;
    }

    public List<String> getMeMenuTitles() {
        // Returns null rather than an empty list when there are no menus; menus with null or empty
        // titles are skipped.
        if (meMenus == null || meMenus.isEmpty()) {
            return null;
        }
        List<String> titles = new ArrayList<>();
        for (NoticeMeMenuDto dto : meMenus) {
            if(dto != null && !StringUtils.isEmpty(dto.title)){
                titles.add(dto.title);
            }
        }
        return titles;
    }

    /**
     * Reads the table directly without an account filter, and returns null for an empty id.
     * unique() throws DaoException if several rows share the noticeId.
     */
    public NoticeEntity findNoticeByNoticeId(String noticeId) {
        if (StringUtils.isNotEmpty(noticeId)) {
            return DatabaseManager.getInstance().getNoticeEntityDao().queryBuilder().where(NoticeEntityDao.Properties.NoticeId.eq(noticeId)).unique();
        }
        return null;
    }


}
