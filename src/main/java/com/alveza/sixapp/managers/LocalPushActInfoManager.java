/*
 * Caches activity entries in preferences and arms one AlarmManager broadcast to LocalReceiver per
 * alert. The cache is an index under activity_info_cache_key, a comma-joined list of MD5 hashes of
 * each link, plus one JSON copy per activity stored under its hash. An alarm's request code is
 * (index position + 1) * 10 plus the alert's order. Arming and cancelling derive codes the same
 * way, so a cancel finds the matching PendingIntent. setActivityListsCache must run first, because
 * saveAndPushActivityInfo does nothing until an index exists.
 */
package com.alveza.sixapp.managers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.alveza.analytics.utils.MD5Util;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.DateUtils;
import com.alveza.base.util.GsonUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.entity.ActivityInfo;
import com.alveza.sixapp.modules.notify.LocalReceiver;
import com.alveza.sixapp.store.helper.NoticeDbHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LocalPushActInfoManager {
    // 缓存活动信息
    public static void setActivityListsCache(Context context, List<ActivityInfo> infoList) {
        // Null or empty input keeps the old cache and its alarms.
        if (infoList == null || infoList.isEmpty()) {
            return;
        }
        // The old entries are cleared and their alarms cancelled first; after that only the new
        // index is written, and activity bodies arrive later one at a time.
        clearActivityInfoCache(context);
        String[] infoKeys = new String[infoList.size()];
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < infoList.size(); i++) {
            infoKeys[i] = MD5Util.md5(infoList.get(i).link);
            // For links hashing to a and b the stored value is "a,b,"; the trailing comma vanishes
            // on split because split drops trailing empty strings.
            stringBuffer.append(infoKeys[i]).append(",");
        }
        PreferenceManager.setData("activity_info_cache_key", stringBuffer.toString());
    }

    //缓存一条活动信息
    public static void saveAndPushActivityInfo(Context context, ActivityInfo info) {
        String infoKeysTemp = PreferenceManager.getStringData("activity_info_cache_key");
        if (StringUtils.isEmpty(infoKeysTemp)) {
            return;
        }
        String[] infoKeys = infoKeysTemp.split(",");
        if (info != null) {
            // The JSON copy is stored and handed to NoticeDbHelper even when the key is absent
            // from the index; only arming alarms needs a match.
            String key = MD5Util.md5(info.link);
            PreferenceManager.setData(key, GsonUtils.toJson(info));
            NoticeDbHelper.cacheActivityInfo(info);
            for (int i = 0; i < infoKeys.length; i++) {
                // At index position 2 the base is 30, so three alerts get codes 30, 31 and 32. A
                // key listed twice is armed once per position.
                int code = (i + 1) * 10;
                if (infoKeys[i].equals(key) && info.data != null && info.data.alerts != null) {
                    for (ActivityInfo.Alert alert : info.data.alerts) {
                        PushAlert(context, alert, info.data.getAlertState(), code);
                        code++;
                    }
                }
            }
        }
    }

    //获得活动信息
    private static List<ActivityInfo> getActivityInfoCache() {
        // Returns null when no index is stored; otherwise it gives one slot per index entry, in
        // index order.
        String infoKeysTemp = PreferenceManager.getStringData("activity_info_cache_key");
        if (StringUtils.isEmpty(infoKeysTemp)) {
            return null;
        }
        String[] infoKeys = infoKeysTemp.split(",");
        List<ActivityInfo> infoList = new ArrayList<>();
        for (String key : infoKeys) {
            ActivityInfo activityInfo = null;
            if (StringUtils.isNotEmpty(key)) {
                // Entries that parse to null stay in the list as null, so positions match the
                // index. PushAllSet and PushAllCancle number codes by position in this returned list.
                activityInfo = GsonUtils.fromJson(PreferenceManager.getStringData(key), ActivityInfo.class);
            }
            infoList.add(activityInfo);
        }
        return infoList;
    }

    //清楚本地缓存
    public static void clearActivityInfoCache(Context context) {
        // Alarms are cancelled before the keys are removed, because cancelling reads the cached
        // JSON to rebuild each request code.
        PushAllCancle(context);
        String infoKeysTemp = PreferenceManager.getStringData("activity_info_cache_key");
        if (StringUtils.isEmpty(infoKeysTemp)) {
            return;
        }
        String[] infoKeys = infoKeysTemp.split(",");
        for (String key : infoKeys) {
            PreferenceManager.removeData(key);
        }
        PreferenceManager.removeData("activity_info_cache_key");
    }

    //定时器设定
    public static void PushAllSet(Context context) {
        // Re-arms every cached alert and re-caches each activity with NoticeDbHelper. Positions
        // whose JSON is missing are skipped but still advance the code base.
        List<ActivityInfo> infoList = getActivityInfoCache();
        if (infoList == null || infoList.isEmpty()) {
            return;
        }
        for (int i = 0; i < infoList.size(); i++) {
            ActivityInfo activityInfo = infoList.get(i);
            if (activityInfo == null) {
                continue;
            }
            NoticeDbHelper.cacheActivityInfo(activityInfo);
            int code = (i + 1) * 10;
            if (activityInfo.data != null && activityInfo.data.alerts != null) {
                for (ActivityInfo.Alert alert : activityInfo.data.alerts) {
                    PushAlert(context, alert, activityInfo.data.getAlertState(), code);
                    code++;
                }
            }
        }
    }

    //定时器取消设定
    private static void PushAllCancle(Context context) {
        List<ActivityInfo> infoList = getActivityInfoCache();
        if (infoList == null || infoList.isEmpty()) {
            return;
        }
        for (int i = 0; i < infoList.size(); i++) {
            ActivityInfo activityInfo = infoList.get(i);
            if (activityInfo == null) {
                continue;
            }
            int code = (i + 1) * 10;
            if (activityInfo.data != null && activityInfo.data.alerts != null) {
                for (ActivityInfo.Alert alert : activityInfo.data.alerts) {
                    // The cancel Intent has no extras; PendingIntent matching ignores extras, so
                    // the same receiver class and request code find the one PushAlert made.
                    PendingIntent pendingIntent = PendingIntent
                            .getBroadcast(context, code, new Intent(
                                            context, LocalReceiver.class),
                                    PendingIntent.FLAG_UPDATE_CURRENT);
                    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    am.cancel(pendingIntent);
                    code++;
                }
            }
        }
    }

    private static void PushAlert(Context context, ActivityInfo.Alert alert, boolean alertState, int code) {
        Intent intentByte = new Intent(context, LocalReceiver.class);
        intentByte.putExtra("title", alert.title);
        intentByte.putExtra("content", alert.content);
        intentByte.putExtra("url", alert.url);
        intentByte.putExtra("code", code);

        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same code,
        // so re-arming overwrites the old alert text.
        PendingIntent pendingIntent = PendingIntent
                .getBroadcast(context, code, intentByte,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        // When the activity's switch is off, any alarm already under this code is cancelled
        // instead.
        if (alertState) {
            //基于准确当前的时间生成日历
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            Date date = DateUtils.ParseHHmmssString(alert.time);
            // An unparsable time arms nothing. The parsed time is moved back one minute, its hour,
            // minute and second are put on today's date, and a result already past moves to
            // tomorrow. A time parsed as 08:30:00 gives 08:29:00, or 08:29:00 tomorrow when it is
            // already 09:00. A time of 00:00:30 gives 23:59:30 today.
            if (date != null) {
                //转成日历后
                Calendar calendar1 = Calendar.getInstance();
                calendar1.setTime(date);
                calendar1.add(Calendar.MINUTE, -1);
                //配置初始的提前一分钟日历
                calendar.set(Calendar.HOUR_OF_DAY, calendar1.get(Calendar.HOUR_OF_DAY));
                calendar.set(Calendar.MINUTE, calendar1.get(Calendar.MINUTE));
                calendar.set(Calendar.SECOND, calendar1.get(Calendar.SECOND));
                if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                }
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // This is a one-shot RTC_WAKEUP alarm; nothing here repeats it, so a later day
                // needs another call that arms it.
                alarmManager.set(
                        AlarmManager.RTC_WAKEUP,
                        calendar.getTimeInMillis(), pendingIntent);
            }
        } else {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(pendingIntent);
        }
    }
}
