/*
 * Registers a fixed set of five broadcast receivers on the application context and keeps them in a
 * static list so they can be unregistered together. Calling registerReceivers again first
 * unregisters the previous set, so receivers are not registered twice. unregisterReceivers walks
 * the list, unregisters each receiver and drops the list.
 */
package com.alveza.sixapp.managers;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import android.content.Context;
import androidx.core.content.ContextCompat;

import com.alveza.sixapp.learn.receiver.NetworkChangeReceiver;
import com.alveza.sixapp.learn.receiver.RemoteControlReceiver;
import com.alveza.sixapp.modules.notify.BootBroadcastReceiver;
import com.alveza.sixapp.modules.notify.LocalReceiver;
import com.alveza.sixapp.modules.notify.NotificationReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类专门注册和销毁广播接收器
 */
public class ReceiverManager {

    /**
     * These custom actions go to the notification receiver, which is registered as not exported,
     * so other apps cannot deliver them to it.
     */
    public static final String ACTION_IM_OFFLINE_MSG = "com.alveza.sixapp.IM_OFFLINE_MSG";
    public static final String ACTION_MESSAGE = "com.alveza.sixapp.MESSAGE";
    public static final String ACTION_UPDATE = "com.alveza.sixapp.UPDATE";
    public static final String ACTION_GET_REMIND = "com.alveza.sixapp.GETREMIND";
    public static final String ACTION_SHOW_LION_ALERT = "com.alveza.sixapp.SHOWLIONALERT";
    public static final String ACTION_CLOSE_LION_ALERT = "com.alveza.sixapp.CLOSELIONALERT";
    public static final String ACTION_PHOTO_UPLOAD_STATE = "com.alveza.sixapp.PHOTOUPLOAD_STATE";

    /**
     * Null before the first registration and after unregisterReceivers; otherwise it holds the
     * receivers registered by the last registerReceivers call.
     */
    private static List<BroadcastReceiver> receivers;

    public static void registerReceivers(Application application) {
        // Without this step the old receivers would stay registered alongside the new ones, and
        // each broadcast would be handled twice.
        if (receivers != null && !receivers.isEmpty()) {
            unregisterReceivers(application);
        }
        receivers = new ArrayList<>();

        NetworkChangeReceiver networkChangeReceiver = new NetworkChangeReceiver();
        IntentFilter networkIntentFilter = new IntentFilter();
        networkIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        networkIntentFilter.addCategory("android.intent.category.DEFAULT");

        RemoteControlReceiver remoteControlReceiver = new RemoteControlReceiver();
        IntentFilter remoteIntentFilter = new IntentFilter();
        remoteIntentFilter.addAction("android.intent.action.MEDIA_BUTTON");

        NotificationReceiver notifyReceiver = new NotificationReceiver();
        IntentFilter notifyIntentFilter = new IntentFilter();
        notifyIntentFilter.addAction(ACTION_IM_OFFLINE_MSG);
        notifyIntentFilter.addAction(ACTION_MESSAGE);
        notifyIntentFilter.addAction(ACTION_UPDATE);
        notifyIntentFilter.addAction(ACTION_GET_REMIND);
        notifyIntentFilter.addAction(ACTION_SHOW_LION_ALERT);
        notifyIntentFilter.addAction(ACTION_CLOSE_LION_ALERT);
        notifyIntentFilter.addAction(ACTION_PHOTO_UPLOAD_STATE);

        LocalReceiver localReceiver = new LocalReceiver();
        IntentFilter localFilter = new IntentFilter();

        BootBroadcastReceiver bootReceiver = new BootBroadcastReceiver();
        IntentFilter bootFilter = new IntentFilter();
        bootFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
        bootFilter.addAction(Intent.ACTION_USER_PRESENT);
        bootFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // Only the notification receiver passes an export flag; the other four use the
        // two-argument overload.
        application.registerReceiver(networkChangeReceiver, networkIntentFilter);
        application.registerReceiver(remoteControlReceiver, remoteIntentFilter);
        application.registerReceiver(notifyReceiver, notifyIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        application.registerReceiver(localReceiver, localFilter);
        application.registerReceiver(bootReceiver, bootFilter);

        receivers.add(networkChangeReceiver);
        receivers.add(remoteControlReceiver);
        receivers.add(notifyReceiver);
        receivers.add(localReceiver);
        receivers.add(bootReceiver);
    }

    /**
     * Must follow registerReceivers, because the loop reads the static list directly, and that
     * list is null before registration or after an earlier call.
     */
    public static void unregisterReceivers(Application application) {
        for (BroadcastReceiver receiver : receivers) {
            if (receiver != null) {
                application.unregisterReceiver(receiver);
            }
        }
        receivers.clear();
        // Setting the list to null lets registerReceivers tell a fresh start from a
        // re-registration.
        receivers = null;
    }
}
