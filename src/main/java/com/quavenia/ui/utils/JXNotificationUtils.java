/*
 * Posts customer-service notifications through one channel and one fixed id, so each new
 * notification replaces the one before, and plays a short beep. Each public show method goes
 * through show(), which gets the manager, builds a tap target that opens JXConversationActivity,
 * and posts. manager() creates the channel on first use and also stores the application context
 * that cancelNotification needs later.
 */
package com.quavenia.ui.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.quavenia.im.chat.common.message.JXMessage;
import com.quavenia.im.chat.common.message.TextMessage;
import com.quavenia.ui.view.JXConversationActivity;

/**
 * The customer service's notifications (a new message, a push, the visitor's turn in the queue)
 * and its message sound. They all use one notification id, so a newer one replaces the older.
 */
public class JXNotificationUtils {
    private static final String CHANNEL_ID = "jx_customer_service";
    private static final int NOTIFICATION_ID = 10801;
    /**
     * Set only inside manager(), so cancelNotification does nothing until a notification has been
     * shown.
     */
    private static Context appContext;
    /**
     * Made on the first beep and reused afterwards, guarded by the class lock.
     */
    private static ToneGenerator notifyTone;

    private static NotificationManager manager(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // From API 26 a notification needs an existing channel. The null check creates the channel
        // once and leaves an existing channel's settings alone.
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "customer service",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        return manager;
    }

    private static void show(Context context, String title, String text) {
        NotificationManager manager = manager(context);
        Intent intent = new Intent(context, JXConversationActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent. FLAG_NEW_TASK on the intent lets it start the page from outside an
        // activity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    private static String textOf(JXMessage message) {
        if (message instanceof TextMessage) {
            return ((TextMessage) message).getContent();
        }
        // A message that is not a TextMessage shows its type in brackets, so a type named IMAGE
        // gives [image]; a null type gives the empty string.
        return message.getType() == null ? "" : "[" + message.getType().name().toLowerCase() + "]";
    }

    public static void showMessageNotification(Context context, JXMessage message) {
        show(context, message.getFrom() == null ? "" : message.getFrom(), textOf(message));
    }

    public static void showPushNotification(Context context, JXMessage message) {
        show(context, message.getFrom() == null ? "" : message.getFrom(), textOf(message));
    }

    /**
     * The queue name serves as both the title and the body.
     */
    public static void showQueueNotification(Context context, String queueName) {
        show(context, queueName, queueName);
    }

    public static void cancelNotification(int notificationId) {
        if (appContext != null) {
            ((NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
        }
    }

    public static void playNotifySound(Context context) {
        if (context == null) {
            return;
        }
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Silent and vibrate ringer modes play nothing.
        if (audio != null && audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            // The lock keeps two threads from each creating a generator. The generator then beeps
            // for 150 ms at volume 80 of 100 on the notification stream.
            synchronized (JXNotificationUtils.class) {
                if (notifyTone == null) {
                    notifyTone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
                }
                notifyTone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
            }
        }
    }
}
