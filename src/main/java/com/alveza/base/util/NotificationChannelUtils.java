/*
 * Builds two notification channel objects but does not register them. One is high-importance with
 * vibration and badges, the other low-importance and silent. Callers register them with
 * NotificationManager.createNotificationChannel, and NotificationChannel exists only from API 26.
 * Once a channel ID exists on a device, the system keeps its importance, sound and vibration, so
 * later edits apply only where the ID is new.
 */
package com.alveza.base.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * 通知渠道
 */
public class NotificationChannelUtils {
    public static final String CHANNEL_ID = "xrk_default";
    public static final String CHANNEL_NAME = "消息通知";
    public static final String LOW_CHANNEL_ID = "xrk_low";
    public static final String LOW_CHANNEL_NAME = "播放控制";

    public static NotificationChannel getNotificationChannel() {
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
        channel.enableVibration(true);
        channel.setShowBadge(true);
        return channel;
    }

    /** 无声的低优先级渠道，用于播放器常驻通知 */
    public static NotificationChannel getNotificationLowChannel() {
        NotificationChannel channel = new NotificationChannel(LOW_CHANNEL_ID, LOW_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
        channel.enableVibration(false);
        // Null sound and attributes give a channel that plays no sound.
        channel.setSound(null, null);
        return channel;
    }
}
