/*
 * Builds and posts system notifications for push messages and local alerts. onReceive(Intent)
 * hands update pushes to the update manager. Every other payload is parsed, by its JSON "type",
 * into a PushDTO subclass. onReceive(PushDTO) then derives a request code, builds a PendingIntent
 * that carries the DTO as JSON to RouteActivity, posts it through sendNotification and records
 * analytics. The request-code counter is static state shared by every caller.
 */
package com.alveza.sixapp.modules.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.alveza.base.util.GsonUtils;
import com.alveza.base.util.NotificationChannelUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.URLUtil;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.XRKApplicationLike;
import com.alveza.sixapp.modules.notify.notifications.NotificationBuilder;
import com.alveza.sixapp.modules.notify.notifications.PushArticleDTO;
import com.alveza.sixapp.modules.notify.notifications.PushDTO;
import com.alveza.sixapp.modules.notify.notifications.PushProductDTO;
import com.alveza.sixapp.modules.notify.notifications.PushUpdateDTO;
import com.alveza.sixapp.ui.activity.RouteActivity;
import com.alveza.sixapp.util.SensorAnalyUtils;
import com.alveza.update.bean.XrkUpdateInfo;
import com.alveza.update.module.XrkUpdateManager;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationDispatcher {

    public static final String TAG = "PushDispatcher";
    public static final String FLAG_ACTION = "com.alveza.sixapp.MESSAGE"; //推送标识
    public static final String ACTION_OFFLINE_MSG = "com.alveza.sixapp.IM_OFFLINE_MSG";
    public static final String ACTION_UPDATE = "com.alveza.sixapp.UPDATE";
    public static final String ACTION_XIAOMI = "com.avos.avoscloud.mi_notification_action";
    /**
     * Extra key that carries the push payload as JSON, both in incoming intents and in the
     * PendingIntents built here for RouteActivity.
     */
    public static final String KEY_DATA = "com.alveza.sixapp.Data";
    public static final int REQ_MESSAGE = 0;
    public static final int REQ_PHOTO_UPLOAD_STATE_ACTION = 20001;
    public static final int REQ_MESSAGE_OFFLINE = 20002;
    /**
     * Counter behind getRequestCode for null keys; it is shared by every caller and only grows.
     */
    private static int mRequestCode = 101;

    /**
     * The body is empty, so any effect comes from whatever processes its EventTrace annotations,
     * which name the fields of the app-push-reached event.
     */
    @EventTrace("app-push-reached")
    private static void record(@EventTraceParam("id") String fromSource,
                               @EventTraceParam("type") String type,
                               @EventTraceParam("to") String url,
                               @EventTraceParam("from") String source,
                               @EventTraceParam("position") String batchId) {


    }

    /**
     * The DTO travels to RouteActivity as JSON under KEY_DATA. The two PushAutoTrackHelper calls
     * report the intent and the resulting PendingIntent to the Sensors Analytics push helper.
     */
    public static PendingIntent getPendingIntent(Context context, PushDTO pushDTO, int requestCode, int flags) {
        Intent intent = new Intent();
        intent.setClass(context, RouteActivity.class);
        intent.putExtra(KEY_DATA, GsonUtils.toJson(pushDTO));
        PushAutoTrackHelper.hookIntentGetActivity(context, requestCode, intent, flags);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, flags);
        PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, context, requestCode, intent, flags);
        return pendingIntent;
    }

    public static int getRequestCode(Object key) {
        // A non-null key gives its hashCode, so keys with equal hashes share one request code. A
        // null key takes the next counter value: 102 on the first call, then 103, and so on.
        return key != null ? key.hashCode() : ++mRequestCode;   // key为空时每次产生新的requestCode
    }


    public static void onReceive(Context context, Intent intent) {
        // Update pushes go to the update manager and show nothing here. Every other action is
        // parsed and shown as a push notification.
        if (intent.getAction().equals(ACTION_UPDATE)) {
            onUpdateApk(context, intent);
        } else {
            PushDTO pushDTO = parseNotification(intent);
            NotificationDispatcher.onReceive(context, pushDTO);
        }
    }

    private static void onUpdateApk(Context context, Intent intent) {
        String pushData = intent.getStringExtra(KEY_DATA);
        // A missing payload, or one that Gson cannot map, is ignored silently.
        if (pushData == null) {
            return;
        }

        PushUpdateDTO pushUpdateDTO = GsonUtils.fromJson(pushData, PushUpdateDTO.class);
        if (pushUpdateDTO == null) {
            return;
        }
        // Copies each update field onto XrkUpdateInfo, the type that handlePushMessage takes.
        XrkUpdateInfo info = new XrkUpdateInfo();
        info.setDelta(pushUpdateDTO.getDelta());
        info.setSize(pushUpdateDTO.getSize());
        info.setUpdate_log(pushUpdateDTO.getUpdate_log());
        info.setUpdate(pushUpdateDTO.getUpdate());
        info.setApk_url(pushUpdateDTO.getApk_url());
        info.setTarget_size(pushUpdateDTO.getTarget_size());
        info.setNew_version(pushUpdateDTO.getNew_version());
        info.setNew_md5(pushUpdateDTO.getNew_md5());
        info.setPatch_md5(pushUpdateDTO.getPatch_md5());
        info.setVersion_code(pushUpdateDTO.getVersion_code());
        info.setTitle(pushUpdateDTO.title);
        info.setAlert(pushUpdateDTO.alert);
        info.setShowAlert(pushUpdateDTO.isShowAlert());

        XrkUpdateManager.handlePushMessage(context, info);
    }

    public static PushDTO parseNotification(Intent intent) {
        PushDTO pushDTO = null;
        String pushData = intent.getStringExtra(KEY_DATA);
        if (pushData != null) {
            try {
                // The payload's numeric type picks the DTO class: 1 for article, 2 for product,
                // 100 for update, and anything else for the base PushDTO.
                int type = new JSONObject(pushData).getInt("type");
                switch (type) {
                    case 1:
                        pushDTO = GsonUtils.fromJson(pushData, PushArticleDTO.class);
                        break;
                    case 2:
                        pushDTO = GsonUtils.fromJson(pushData, PushProductDTO.class);
                        break;
                    case 100:
                        pushDTO = GsonUtils.fromJson(pushData, PushUpdateDTO.class);
                        break;
                    default:
                        pushDTO = GsonUtils.fromJson(pushData, PushDTO.class);
                        break;
                }
                // Only this path tags the url with outer_channel. A payload that falls back below
                // keeps its url as sent.
                if (pushDTO != null && StringUtils.isNotEmpty(pushDTO.getUrl())) {
                    pushDTO.setUrl(URLUtil.appendParam(pushDTO.getUrl(), "outer_channel",
                            "1000000002", false));
                }
            } catch (JSONException e) {
                // 无法读取type时按普通推送处理
            } finally {
                // Runs after a parsed type and after a JSONException alike. For example,
                // {"url":"a"} has no type, so getInt throws and pushDTO stays null. The payload is
                // then parsed as a plain PushDTO and marked as type 3.
                if (pushDTO == null) {
                    pushDTO = GsonUtils.fromJson(pushData, PushDTO.class);
                    if (pushDTO != null) {
                        pushDTO.setType(3);
                    }
                }
            }
        }
        // Returns null when the intent has no KEY_DATA extra or the payload cannot be parsed.
        return pushDTO;
    }

    public static void onReceive(Context context, PushDTO pushDTO) {
        if (pushDTO == null) {
            return;
        }
        pushDTO.getType();
        // The DTO's hashCode serves as both the PendingIntent request code and the notification
        // id. A later push whose DTO has the same hash therefore replaces the earlier
        // notification.
        int requestCode = getRequestCode(pushDTO);
        sendNotification(context, new NotificationBuilder(XRKApplicationLike.getInstance())
                .alert(pushDTO.alert)
                .title(pushDTO.title)
                .code(requestCode)
                .pending(getPendingIntent(context, pushDTO, requestCode, PendingIntent.FLAG_ONE_SHOT)));
        //数据分析
        record(String.valueOf(pushDTO.fromSource), String.valueOf(pushDTO.type),
                pushDTO.getUrl(), pushDTO.getSource(), pushDTO.getBatchId());
        //神策数据统计
        SensorAnalyUtils.analySensorExposure(false, pushDTO.getBatchId(), pushDTO.title, pushDTO.getUrl(), null, null, null, "push");
    }

    /**
     * Skips the sound when the notification stream volume is 0. getRingtone can return null when
     * no default notification sound resolves, so that case is checked.
     */
    public static void playRingtone(Context context) {
        if (((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_NOTIFICATION) > 0) {
            Ringtone rt = RingtoneManager.getRingtone(context,
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

            if (rt != null) {
                rt.play();
            }
        }
    }

    /**
     * An icon of 0 means unset and falls back to the app logo, and an empty title falls back to
     * the app name. The passed context only builds the notification; the manager comes from the
     * application instance.
     */
    public static void sendNotification(Context context, NotificationBuilder builder) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, NotificationChannelUtils.CHANNEL_ID)
                .setSmallIcon(builder.getIcon() == 0 ? R.drawable.logo : builder.getIcon())
                .setContentTitle(TextUtils.isEmpty(builder.getTitle()) ? XRKApplicationLike.getInstance().getString(R.string.app_name) : builder.getTitle())
                .setContentText(builder.getAlert())
                .setTicker(builder.getAlert())
                .setAutoCancel(true)
                .setContentIntent(builder.getPendingIntent());

        NotificationManager manager = (NotificationManager) XRKApplicationLike.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // From Android 8.0 a notification must name a channel, so the channel is created before
        // notify. Creating a channel that already exists is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannelUtils.getNotificationChannel());
        }
        int code = builder.getCode();
        Notification notification = mBuilder.build();
        // Posting with an id whose notification is still showing replaces that notification.
        manager.notify(code, notification);
        PushAutoTrackHelper.onNotify(manager, code, notification);
    }

    /**
     * Every call uses request code 0 with FLAG_UPDATE_CURRENT, so an intent matching an earlier
     * one updates that PendingIntent's extras instead of creating a second one. The builder's code
     * stays at its default.
     */
    public static void sendNotification(Context context, String alert, Intent intent) {
        PushAutoTrackHelper.hookIntentGetActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationDispatcher.sendNotification(context, new NotificationBuilder(context)
                .alert(alert)
                .pending(pendingIntent));
    }

    /**
     * Like the overload above, but also sets a title. sendNotification replaces a null or empty
     * title with the app name.
     */
    public static void sendNotification(Context context, String title, String alert, Intent intent) {
        PushAutoTrackHelper.hookIntentGetActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationDispatcher.sendNotification(context, new NotificationBuilder(context)
                .title(title)
                .alert(alert)
                .pending(pendingIntent));
    }

}
