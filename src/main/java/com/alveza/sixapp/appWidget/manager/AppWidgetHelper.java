/*
 * Drives the clock widget from inside the app. It starts and stops the refresh service, asks the
 * launcher to pin a new widget, fills one widget's RemoteViews from a PosterDateClock, and keeps a
 * repeating alarm that sends update broadcasts to PostClockAppWidgetProvider. scheduleUpdates and
 * cancelAlarm must build matching PendingIntents, because the alarm is found only through that
 * match. Text, visibility and the click target are applied at once. The two images arrive later
 * from Glide, and each is pushed as a partial update of the same RemoteViews.
 */
package com.alveza.sixapp.appWidget.manager;

import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.alveza.base.Task.TaskExecutor;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.DateUtils;
import com.alveza.base.util.LogUtil;
import com.alveza.base.util.RomUtil;
import com.alveza.base.util.SettingsCompat;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.base.util.URLUtil;
import com.alveza.base.util.ViewUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.appWidget.PostClockAppWidgetProvider;
import com.alveza.sixapp.appWidget.service.PostClockService;
import com.alveza.sixapp.glide.CircleCropWhite;
import com.alveza.sixapp.poster.bean.PosterDateClock;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.activity.RouteActivity;
import com.alveza.sixapp.ui.activity.StartActivity;

import java.lang.reflect.Method;

public class AppWidgetHelper {

    private static final String LOG_TAG = "PostClockAppWidget";

    private static AppWidgetHelper instance;

    private AppWidgetHelper() {
    }

    /**
     * Created on the first call and shared afterwards; the class holds no other state.
     */
    public static AppWidgetHelper getInstance() {
        if (instance == null) {
            instance = new AppWidgetHelper();
        }
        return instance;
    }

    /**
     * 判断 miui 系统是否支持内部程序添加桌面组件的特性，即程序自动弹出添加组件权限
     * @param context
     * @return
     */
    private boolean isMiuiDetailPageSupported(Context context) {
        // Asks a content provider on the device whether widgets can be added from inside an app. A
        // null bundle gives false, and so does any exception, such as when the provider does not
        // exist.
        boolean isMiuiSupported = false;
        Uri uri = Uri.parse("content://com.miui.personalassistant.widget.external");
        try {
            Bundle bundle = context.getContentResolver().call(uri, "isMiuiWidgetDetailPageSupported", null, null);
            if (null != bundle) {
                isMiuiSupported = bundle.getBoolean("isMiuiWidgetDetailPageSupported");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isMiuiSupported;
    }

    /**
     * 启动 service 更新 appWidget 小组件信息
     * @param context
     * @param appWidgetIds
     */
    public void startUpdateService(Context context, int[] appWidgetIds) {
        // The widget ids travel as the appWidgetIds extra. From Android O a background start needs
        // startForegroundService. Any exception from the start is swallowed, so a refused start
        // leaves the widgets as they were.
        Intent intent = new Intent(context, PostClockService.class);
        intent.putExtra("appWidgetIds", appWidgetIds);
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception ex) {
            // do nothing
        }
    }

    /**
     * 停止 service
     * @param context
     */
    public void stopUpdateService(Context context) {
        // Called from the provider's onDisabled. Stopping the service and cancelling the alarm
        // together leave nothing refreshing the widgets.
        Intent intent = new Intent(context, PostClockService.class);
        context.stopService(intent);
        //关闭时间闹钟服务
        cancelAlarm(context);
    }

    public void requestPinWidget(Context context) {
        if (null == context) {
            return;
        }
        // Below Android O the method does nothing.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String pkgName = context.getApplicationContext().getPackageName();
            if (RomUtil.isMiui()) {
                // checkOpNoThrow is called through reflection. Any exception in this block is
                // printed, and control then falls through to the pin request below as if the
                // checks had passed.
                try {
                    AppOpsManager aom = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                    Class clz = Class.forName(AppOpsManager.class.getName());
                    Method method = clz.getDeclaredMethod("checkOpNoThrow", new Class[] { Integer.TYPE, Integer.TYPE, String.class });
                    int uid = context.getApplicationInfo().uid;
                    //桌面快捷方式
                    int shortcutOpInt = 10017;
                    int shortcutCode = (int) method.invoke(aom, shortcutOpInt, uid, pkgName);
                    // A result of 1 ends the method with a message, and no pin is requested. If
                    // SettingsCompat reports the permission as not allowed, the permission screen
                    // is opened first.
                    if (shortcutCode == 1) {
                        ToastUtils.toastMessage(context,"添加失败，请移步设置中授权”桌面快捷方式“权限");
                        if (!SettingsCompat.isAllow(context)) {
                            try {
                                SettingsCompat.toPermissionSetting(context);
                            } catch (NoSuchFieldException | IllegalAccessException ignored) {
                            }
                        }
                        return;
                    }
                    // If the detail page is unsupported, the method returns with a hint to add the
                    // widget by hand. Otherwise the success toast is shown even before the pin
                    // request is made.
                    if(!isMiuiDetailPageSupported(context)) {
                        LogUtil.i(LOG_TAG, "isMiuiWidgetDetailPageSupported = false");
                        ToastUtils.toastMessage(context,"当前设备暂不支持自动添加打卡小组件，请移步手机桌面，长按空白处“添加工具”内添加");
                        return;
                    } else {
                        LogUtil.i(LOG_TAG, "isMiuiWidgetDetailPageSupported = true");
                        ToastUtils.toastMessage(context,"已添加打卡神器，请返回桌面查看！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            AppWidgetManager mAppWidgetManager = context.getSystemService(AppWidgetManager.class);
            ComponentName myProvider = new ComponentName(context, PostClockAppWidgetProvider.class);
            Bundle bundle = new Bundle();
            // The pin request is sent only when the launcher supports pinning. If it does not,
            // nothing happens and no message is shown.
            if (mAppWidgetManager.isRequestPinAppWidgetSupported()) {
                Intent pinnedWidgetCallbackIntent = new Intent(context, PostClockAppWidgetProvider.class);
                // The launcher fills in the new widget's id on the callback intent, which needs an
                // explicitly mutable PendingIntent on Android S and later. Before S, flags of 0
                // leave it mutable.
                int pinFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
                // The hook calls before and after getBroadcast get the same context, request code,
                // intent and flags as the real call. They therefore see the PendingIntent that is
                // actually built.
                PushAutoTrackHelper.hookIntentGetBroadcast(context, 200, pinnedWidgetCallbackIntent, pinFlags);
                PendingIntent successCallback = PendingIntent.getBroadcast(
                        context, 200, pinnedWidgetCallbackIntent, pinFlags);
                PushAutoTrackHelper.hookPendingIntentGetBroadcast(successCallback, context, 200, pinnedWidgetCallbackIntent, pinFlags);
                mAppWidgetManager.requestPinAppWidget(myProvider, bundle, successCallback);
            }
        }
    }

    /**
     * 取消闹钟
     * @param context
     */
    public void cancelAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Must have the same action, request code 0 and component as the intent in
        // scheduleUpdates, or cancel matches nothing. Extras play no part in the match.
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, context, PostClockAppWidgetProvider.class);
        PushAutoTrackHelper.hookIntentGetBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0,intent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PushAutoTrackHelper.hookPendingIntentGetBroadcast(pi, context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Cancelling an alarm that was never set does nothing. Any exception is logged, not
        // thrown, so stopUpdateService still returns normally.
        try {
            am.cancel(pi);
            LogUtil.i(LOG_TAG,"Alarm is Canceled.");
        } catch (Exception e) {
            LogUtil.e(LOG_TAG,"Alarm is not Canceled: "+e.getMessage());
        }
    }

    public void updateWidgetView(Context context, AppWidgetManager appWidgetManager, int appWidgetId, PosterDateClock data) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.post_clock_app_widget);
        // The background is loaded as a 140 dp square with 20 dp rounded corners, both converted
        // to pixels for the screen density.
        int size = ViewUtils.dip2px(context, 140);
        int corner = ViewUtils.dip2px(context, 20);
        // A null data still draws the widget: default background and avatar, a "--天" count, the
        // unclock block shown and the status text hidden.
        boolean hasClock = data != null;
        boolean hasBackground = hasClock && data.backgroundData != null && StringUtils.isNotEmpty(data.backgroundData.backgroundUrl);

        RequestOptions bgOptions = new RequestOptions()
                .override(size, size)
                .transform(new CenterCrop(), new RoundedCorners(corner));
        // Glide loads run asynchronously, so updateAppWidget below normally runs first. The images
        // then arrive as partial updates of the same RemoteViews.
        Glide
                .with(context)
                .asBitmap()
                .override(size, size)
                .apply(bgOptions)
                .load(hasBackground ? data.backgroundData.backgroundUrl : R.drawable.pic_poster_date_clock)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // A recycled bitmap cannot be placed in RemoteViews. It is skipped, and
                        // the widget keeps its previous background.
                        if (resource.isRecycled()) {
                            return;
                        }
                        // partiallyUpdateAppWidget merges into the widget's current views, so it
                        // does not undo the full update's text or click target.
                        TaskExecutor.runTaskOnUiThread(() -> {
                            views.setImageViewBitmap(R.id.iv_board_bg, resource);
                            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
                            LogUtil.i(LOG_TAG, "updateAppWidget: image download success");
                        });
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });

        boolean hasHeadImg = hasClock && StringUtils.isNotEmpty(data.headImg);
        // The avatar keeps its source size and is cut to a circle by CircleCropWhite. Without a
        // head image the bundled avatar drawable is used.
        Glide
                .with(context)
                .asBitmap()
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .apply(RequestOptions.bitmapTransform(new CircleCropWhite()))
                .load(hasHeadImg ? data.headImg : R.drawable.avatar)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (resource.isRecycled()) {
                            return;
                        }
                        TaskExecutor.runTaskOnUiThread(() -> {
                            views.setImageViewBitmap(R.id.iv_head_img, resource);
                            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
                            LogUtil.i(LOG_TAG, "updateAppWidget: image download success");
                        });
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });

        // 普通页面跳转
        boolean isAgreed = PreferenceManager.getBooleanData("pref_secret_agreement_dialog_showed");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Until the agreement preference is true, a click opens StartActivity. After that, a
        // non-empty data.link opens through the web route with the link URL-encoded as url;
        // otherwise the post list route opens.
        if (isAgreed) {
            intent.setClass(context, RouteActivity.class);
            String link = hasClock && StringUtils.isNotEmpty(data.link) ? data.link : null;
            intent.setData(Uri.parse(StringUtils.isNotEmpty(link)
                    ? RouterConstants.buildUri("web") + "?url=" + URLUtil.encode(link)
                    : RouterConstants.buildUri("post/list")));
        } else {
            intent.setClass(context, StartActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PushAutoTrackHelper.hookIntentGetActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // With request code 0 and FLAG_UPDATE_CURRENT, a PendingIntent matching on action, data
        // and class is reused with its extras replaced. Widgets that open the same route therefore
        // share one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.rl_container, pendingIntent);

        String clockDay = "--天";
        if (hasClock) {
            boolean hasLogIn = AccountManager.getInstance().isLoggedIn();
            // Hour windows: morning is 4 to 11, noon is 12 to 20, and 21 to 3 ends the clock day.
            // isInClock is therefore true exactly when isClockEnd is false.
            long hour = DateUtils.getHours(data.currentTime);

            boolean hasClockSuccess = data.clockStatus == 1;
            boolean isMorning = hour >= 4 && hour < 12;
            boolean isNoon = hour >= 12 && hour < 21;
            boolean isInClock = isMorning || isNoon;
            boolean isClockEnd = hour >= 21 || hour < 4;
            // Example: logged in with keepClockDays 5 gives "5天". A null or negative count, or
            // being logged out, gives "--天".
            clockDay = String.format("%s天",
                    hasLogIn && data.keepClockDays != null && data.keepClockDays >= 0 ? data.keepClockDays : "--");
            // Trace: logged in at hour 9 with clockStatus 0 shows the unclock block. Hour 15, or
            // clockStatus 1, hides it. When logged out the block is always shown.
            views.setViewVisibility(R.id.rl_unclock, hasLogIn && (!isMorning || hasClockSuccess) ? View.GONE : View.VISIBLE);
            // A clock-in between hours 4 and 20 gives the success text. No clock-in during noon
            // hours gives the missed text. Every other case gives an empty string.
            views.setTextViewText(R.id.tv_clock_status, hasClockSuccess && !isClockEnd ? "打卡成功"
                    : (!hasClockSuccess && isNoon ? "错过打卡，明天再来" : ""));
            // The status is hidden when logged out or when the hour falls in the 21 to 3 window.
            // At hour 22, for example, nothing shows even after a clock-in.
            views.setViewVisibility(R.id.tv_clock_status, !hasLogIn || (!isMorning && !isInClock) ? View.GONE : View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.rl_unclock, View.VISIBLE);
            views.setViewVisibility(R.id.tv_clock_status, View.GONE);
        }

        views.setTextViewText(R.id.tv_clock_date, clockDay);
        // The full update replaces whatever the widget showed, including an image that arrived
        // earlier. Images that arrive after it are added by the partial updates.
        appWidgetManager.updateAppWidget(appWidgetId, views);
        LogUtil.i(LOG_TAG, "updateAppWidget: id: " + appWidgetId);
    }

    public void scheduleUpdates(Context context, int[] appWidgetIds) {
        // ELAPSED_REALTIME counts time since boot and does not wake the device, so a broadcast due
        // during sleep waits until the device wakes. The first broadcast fires 1000 ms after
        // scheduling.
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The class and action here must stay the same as in cancelAlarm, or that cancel will not
        // find this alarm.
        Intent updateIntent = new Intent(context, PostClockAppWidgetProvider.class);
        updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        Bundle bundle = new Bundle();
        bundle.putIntArray("appWidgetIds", appWidgetIds);
        updateIntent.putExtras(bundle);
        PushAutoTrackHelper.hookIntentGetBroadcast(context, 0, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // FLAG_UPDATE_CURRENT writes the latest appWidgetIds into an existing matching
        // PendingIntent. setRepeating with the same PendingIntent replaces the earlier alarm, so
        // calling this again does not stack alarms.
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PushAutoTrackHelper.hookPendingIntentGetBroadcast(pendingIntent, context, 0, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // 每 30 分钟触发一次小组件更新
        am.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000, 1000 * 60 * 30, pendingIntent);
    }
}
