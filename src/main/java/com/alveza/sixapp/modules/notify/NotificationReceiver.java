package com.alveza.sixapp.modules.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alveza.sixapp.broadcast.CommonReceiver;
import com.alveza.sixapp.broadcast.IMOfflineMsgReceiver;
import com.alveza.sixapp.managers.ReceiverManager;

/**
 * The app's own broadcasts (registered by ReceiverManager): push messages and update pushes go to
 * NotificationDispatcher, offline chat messages to IMOfflineMsgReceiver, and LeanCloud's push
 * messages (data in "com.avos.avoscloud.Data"), the daily remind, lion alert and portrait upload
 * states to CommonReceiver.
 */
public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        if ((ReceiverManager.ACTION_MESSAGE.equals(action) && !intent.hasExtra("com.avos.avoscloud.Data"))
                || ReceiverManager.ACTION_UPDATE.equals(action)) {
            NotificationDispatcher.onReceive(context, intent);
        } else if (ReceiverManager.ACTION_IM_OFFLINE_MSG.equals(action)) {
            new IMOfflineMsgReceiver().onReceive(context, intent);
        } else {
            new CommonReceiver().onReceive(context, intent);
        }
    }
}
