/*
 * Opens system settings screens for this app and answers whether overlay drawing and notifications
 * are allowed. Every screen is opened through start, which adds FLAG_ACTIVITY_NEW_TASK when the
 * context is not an Activity and returns false instead of throwing. manageNotificationSettings
 * falls back to the app details screen when its own intent cannot be started.
 */
package com.alveza.base.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * 系统设置页跳转与权限查询
 */
public class SettingsCompat {

    /** 悬浮窗权限 */
    public static boolean canDrawOverlays(Context context) {
        // Below API 23 (M) overlay permission is granted at install, so the method returns true
        // without calling Settings.canDrawOverlays, which that platform lacks.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static void manageDrawOverlays(Context context) {
        // The package: URI points the screen at this app's own entry.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        start(context, intent);
    }

    /** 通知是否开启 */
    public static boolean isAllow(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** 应用的通知设置页 */
    public static void manageNotificationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        // Passes the package and uid a second time, under the plain keys app_package and app_uid,
        // besides EXTRA_APP_PACKAGE.
        intent.putExtra("app_package", context.getPackageName());
        intent.putExtra("app_uid", context.getApplicationInfo().uid);
        // If start reports failure, the app details screen opens instead.
        if (!start(context, intent)) goIntentSetting(context);
    }

    /**
     * Only delegates to manageNotificationSettings, but callers must still catch or declare the
     * two checked exceptions in its signature.
     */
    public static void toPermissionSetting(Context context) throws NoSuchFieldException, IllegalAccessException {
        manageNotificationSettings(context);
    }

    /** 应用详情页 */
    public static void goIntentSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        start(context, intent);
    }

    private static boolean start(Context context, Intent intent) {
        try {
            // A context that is not an Activity has no task to start into, and Android throws from
            // startActivity unless FLAG_ACTIVITY_NEW_TASK is set.
            if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogUtil.print(e);
            return false;
        }
    }
}
