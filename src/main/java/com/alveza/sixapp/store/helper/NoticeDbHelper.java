/*
 * Keeps notices built from activity info in a local table, keyed per account by an MD5 of the link
 * plus the account's ssoid. cacheActivityInfo rebuilds the stored rows on a background task when
 * no rows exist, when the existing rows did not start today, or when the activity's JSON differs
 * from the copy saved in preferences. hasUnshownNotice and markNoticesShowed then work on rows for
 * that link that are not yet shown and whose start-to-expiry window contains the current time.
 */
package com.alveza.sixapp.store.helper;

import com.alveza.analytics.utils.MD5Util;
import com.alveza.base.Task.TaskExecutor;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.DateUtils;
import com.alveza.base.util.GsonUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.entity.ActivityInfo;
import com.alveza.sixapp.store.DatabaseManager;
import com.alveza.sixapp.store.dao.NoticeEntityDao;
import com.alveza.sixapp.store.entity.NoticeEntity;

import java.util.List;

/**
 * 管理系统通知
 */

public class NoticeDbHelper {

    /**
     * Preference key holding the JSON of the last cached activity info, used for the same-day
     * comparison.
     */
    private static final String sActivityInfoRedCacheKey = "activity_info_red_cache_key";

    public static void insertNotices(Iterable<NoticeEntity> noticeEntities) {
        // Insert-or-replace in one transaction, so rows with an existing key are overwritten
        // rather than duplicated.
        DatabaseManager.getInstance().getNoticeEntityDao().insertOrReplaceInTx(noticeEntities);
    }

    /**
     * 缓存系统通知
     * @param activityInfo 系统活动
     */
    public static void cacheActivityInfo(final ActivityInfo activityInfo) {
        TaskExecutor.executeTask(new Runnable() {
            @Override
            public void run() {
                List<NoticeEntity> noticeEntities = DatabaseManager.getInstance().getNoticeEntityDao().queryBuilder()
                        .where(NoticeEntityDao.Properties.NoticeId.eq(buildNoticeKey(activityInfo.link)))
                        .list();
                if (noticeEntities != null && !noticeEntities.isEmpty()) {
                    // Only the first matching row's start time decides whether the cached set
                    // counts as today's.
                    boolean today = DateUtils.isToday(noticeEntities.get(0).startTime);
                    if (!today) {
                        // Rows that did not start today are dropped and rebuilt even when the
                        // activity is unchanged, and the saved JSON is refreshed.
                        DatabaseManager.getInstance().getNoticeEntityDao().deleteInTx(noticeEntities);
                        insertNotices(NoticeEntity.createNoticeEntities(activityInfo));
                        PreferenceManager.setData(sActivityInfoRedCacheKey, GsonUtils.toJson(activityInfo));
                    } else {
                        // 缓存和当前数据比较
                        String json = GsonUtils.toJson(activityInfo);
                        String preJson = PreferenceManager.getStringData(sActivityInfoRedCacheKey);
                        // On the same day, rows are rebuilt only when the serialized activity
                        // differs, so an unchanged activity keeps its rows and their shown flags.
                        if (!json.equals(preJson)) {
                            DatabaseManager.getInstance().getNoticeEntityDao().deleteInTx(noticeEntities);
                            insertNotices(NoticeEntity.createNoticeEntities(activityInfo));
                            PreferenceManager.setData(sActivityInfoRedCacheKey, GsonUtils.toJson(activityInfo));
                        }
                    }
                } else {
                    // No rows for this key yet: insert fresh rows and save the JSON to compare
                    // against later.
                    insertNotices(NoticeEntity.createNoticeEntities(activityInfo));
                    PreferenceManager.setData(sActivityInfoRedCacheKey, GsonUtils.toJson(activityInfo));
                }
            }
        });
    }

    /**
     * Runs its count on the calling thread; both bounds are inclusive, e.g. start 1000 and expiry
     * 5000 match at now 3000 or 5000 but not at 6000.
     */
    public static boolean hasUnshownNotice(String link) {
        final long berfore = System.currentTimeMillis();
        // 先查询通知
        long count = DatabaseManager.getInstance().getNoticeEntityDao().queryBuilder()
                .where(NoticeEntityDao.Properties.NoticeId.eq(buildNoticeKey(link)))
                .where(NoticeEntityDao.Properties.HadShowed.eq(false))
                .where(NoticeEntityDao.Properties.StartTime.le(berfore))
                .where(NoticeEntityDao.Properties.ExpirTime.ge(berfore))
                .count();
        return count != 0;
    }

    /**
     * 将当前链接下的通知标示为已展示
     * @param link 通知链接
     */
    public static void markNoticesShowed(final String link) {
        TaskExecutor.executeTask(new Runnable() {
            @Override
            public void run() {
                List<NoticeEntity> entities = DatabaseManager.getInstance().getNoticeEntityDao().queryBuilder()
                        .where(NoticeEntityDao.Properties.NoticeId.eq(buildNoticeKey(link)))
                        .where(NoticeEntityDao.Properties.HadShowed.eq(false))
                        .where(NoticeEntityDao.Properties.StartTime.le(System.currentTimeMillis()))
                        .where(NoticeEntityDao.Properties.ExpirTime.ge(System.currentTimeMillis()))
                        .list();
                // Each row is updated on its own rather than in one transaction.
                for (NoticeEntity entity : entities) {
                    entity.hadShowed = true;
                    DatabaseManager.getInstance().getNoticeEntityDao().update(entity);
                }
            }
        });
    }

    /**
     * md5(link + ssoId)
     */
    public static String buildNoticeKey(String link) {
        // The key depends on the current account, so the same link maps to separate rows for each
        // user.
        return MD5Util.md5(link + AccountManager.getInstance().getAccount().ssoid);
    }
}
