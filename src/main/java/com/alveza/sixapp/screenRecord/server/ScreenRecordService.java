/*
 * A started service that, on API 26 and above, raises itself to the foreground with a notification
 * in its own channel. Tapping that notification opens the app's launch activity. Binding is not
 * supported, because onBind always throws. Each onStartCommand rebuilds and reposts the
 * notification. The removal path is the stopService override, which runs only when stopService is
 * called on this service object. Each PushAutoTrackHelper call gets the same arguments as the
 * intent or PendingIntent call beside it, so analytics sees the same activity launch.
 */
package com.alveza.sixapp.screenRecord.server;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.alveza.sixapp.R;

public class ScreenRecordService extends Service {
    private final String channelId = "com.alveza.sixapp.screenRecard.ScreenRecordService";
    private final String channelName = "com.alveza.sixapp.screenRecard.channel_screen_record";
    private final String channelDescription = "com.alveza.sixapp.screenRecard.desc_screen_record";
    /**
     * startForeground rejects an id of zero, so any non-zero constant works. Reusing the same id
     * makes each later start replace the notification it posted before.
     */
    private final int notificationId =  0x38f;

    private void removeForegroundNotification() {
        if (Build.VERSION.SDK_INT >= 26) {
            // Passing true also removes the notification that startForeground posted.
            stopForeground(true);
        }
    }

    public void startForegroundNotification() {
        if (Build.VERSION.SDK_INT >= 26) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            PushAutoTrackHelper.hookIntentGetActivity(this, 0, intent, 0);
            // Request code 0 and flags 0 mean every call returns a PendingIntent matching the same
            // launch intent.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
            PushAutoTrackHelper.hookPendingIntentGetActivity(contentIntent, this, 0, intent, 0);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo));
            builder.setSmallIcon(R.drawable.img);
            builder.setContentTitle("屏幕录制");
            builder.setContentText("示例应用正在使用屏幕录制...");
            builder.setContentIntent(contentIntent);
            Notification notification = builder.build();

            // Creating a channel whose id already exists keeps that single channel, updating its
            // name and description, so this can safely run on every start.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            if (Build.VERSION.SDK_INT >= 26) {
                notificationChannel.setDescription(channelDescription);
                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                manager.createNotificationChannel(notificationChannel);
                // 将Service提升到前台的时候，它对于系统来说就不再是可以随时被杀死的对象，它的优先级和衣和普通Activity是差不多的。
                startForeground(notificationId, notification);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId);
        // Below API 26 nothing is promoted, and the service stays an ordinary background started
        // service.
        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundNotification();
        }
        // The restart behaviour after the process is killed is whatever the base Service returns.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean stopService(Intent name) {
        // Drops the foreground state before the base Context.stopService handles the intent.
        removeForegroundNotification();
        return super.stopService(name);
    }

}
