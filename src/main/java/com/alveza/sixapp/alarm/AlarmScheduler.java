package com.alveza.sixapp.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.alveza.im.mamager.ImManager;
import com.alveza.sixapp.AppContext;
import com.alveza.sixapp.managers.ReceiverManager;

import java.util.Calendar;

/**
 * Timed work: a check every five minutes that the chat client is still connected
 * (ChatConnectedCheckReceiver), and the daily lion alert, shown again the next morning at nine
 * once today's was handled.
 */
public class AlarmScheduler {
    public static final long CHAT_CHECK_INTERVAL = 5 * 60 * 1000L;
    public static final int LION_ALERT_HOUR = 9;
    private static final int REQ_CHAT_CHECK = 30001;
    private static final int REQ_LION_ALERT = 30002;
    private static AlarmScheduler instance;
    private ImManager imManager;

    public static synchronized AlarmScheduler getInstance() {
        if (instance == null) {
            instance = new AlarmScheduler();
        }
        return instance;
    }

    /**
     * Starts the connection check for the signed-in chat client; a second call replaces the first.
     */
    public void register(ImManager imManager) {
        this.imManager = imManager;
        Context context = AppContext.getInstance();
        Intent intent = new Intent(context, ChatConnectedCheckReceiver.class);
        PendingIntent pending = PendingIntent.getBroadcast(context, REQ_CHAT_CHECK, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                    android.os.SystemClock.elapsedRealtime() + CHAT_CHECK_INTERVAL, CHAT_CHECK_INTERVAL, pending);
        }
    }

    public ImManager getImManager() {
        return imManager;
    }

    /**
     * Sets the next lion alert for tomorrow at nine, replacing any alert still set.
     */
    public void resetAlarm() {
        Context context = AppContext.getInstance();
        Intent intent = new Intent(ReceiverManager.ACTION_SHOW_LION_ALERT);
        intent.setPackage(context.getPackageName());
        PendingIntent pending = PendingIntent.getBroadcast(context, REQ_LION_ALERT, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Calendar next = Calendar.getInstance();
        next.add(Calendar.DAY_OF_YEAR, 1);
        next.set(Calendar.HOUR_OF_DAY, LION_ALERT_HOUR);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            am.set(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), pending);
        }
    }
}
