/*
 * Redraws the clock home-screen widgets whose ids arrive in the "appWidgetIds" extra, then stops.
 * onStartCommand fetches the poster clock on a worker thread and posts the result to the main
 * looper. There it draws each widget, schedules the next updates and calls finish with this
 * start's id. On Android 8 and later the service runs in the foreground from the start of
 * onStartCommand until finish.
 */
package com.alveza.sixapp.appWidget.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.alveza.sixapp.R;
import com.alveza.sixapp.appWidget.manager.AppWidgetHelper;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.PosterStore;
import com.alveza.sixapp.poster.bean.PosterDateClock;
import com.alveza.sixapp.poster.bean.PosterDateClockDTO;

/**
 * Refreshes the home-screen clock widgets: fetches today's poster clock, redraws every widget id
 * it was given ("appWidgetIds"), sets the half-hourly update alarm and stops.
 */
public class PostClockService extends Service {
    private static final String CHANNEL_ID = "post_clock_widget";
    private static final int NOTIFICATION_ID = 20301;
    /**
     * display_location of the poster clock, as the home screen asks for it.
     */
    private static final int DISPLAY_LOCATION = 2;

    /**
     * Main-looper handler: the widget drawing, the scheduling and the stop run on the main thread
     * after the worker thread's fetch.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Promotes the service to the foreground with the low-importance notification for as
            // long as the update runs.
            startForeground(NOTIFICATION_ID, buildNotification());
        }
        // A null intent or a missing or empty id array ends this start at once, with nothing
        // fetched or drawn.
        final int[] appWidgetIds = intent == null ? null : intent.getIntArrayExtra("appWidgetIds");
        if (appWidgetIds == null || appWidgetIds.length == 0) {
            finish(startId);
            return START_NOT_STICKY;
        }
        // The fetch runs off the main thread; onStartCommand returns without waiting for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PosterDateClock clock = null;
                // Any exception leaves clock null, and the widgets are still drawn and
                // rescheduled.
                try {
                    PosterDateClockDTO dto = ServiceManager.fetchService(PosterStore.class)
                            .fetchPosterDateClock(DISPLAY_LOCATION);
                    clock = dto == null ? null : dto.data;
                } catch (Exception e) {
                    // drawn without data: the widget shows its empty state
                }
                // A final copy, so the inner Runnable can capture the fetched value.
                final PosterDateClock data = clock;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Context context = getApplicationContext();
                        AppWidgetManager manager = AppWidgetManager.getInstance(context);
                        for (int id : appWidgetIds) {
                            AppWidgetHelper.getInstance().updateWidgetView(context, manager, id, data);
                        }
                        // Runs after every widget is drawn and before the stop, so the next
                        // refresh is set even when the fetch failed.
                        AppWidgetHelper.getInstance().scheduleUpdates(context, appWidgetIds);
                        finish(startId);
                    }
                });
            }
        }, "PostClockService").start();
        // If the process is killed, the system does not restart the service for this start.
        return START_NOT_STICKY;
    }

    /**
     * stopSelf(startId) stops the service only when startId is the latest start. If a second start
     * arrives while the first fetch runs, the first finish leaves the service running and the
     * second one stops it.
     */
    private void finish(int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
        stopSelf(startId);
    }

    /**
     * The channel is created before the builder uses its id. Creating a channel that already
     * exists changes nothing, so this is repeated on every start.
     */
    private Notification buildNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "打卡小组件",
                    NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("正在更新打卡小组件")
                .build();
    }
}
