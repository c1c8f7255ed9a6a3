/*
 * Handles the offline IM push action. It parses the "com.avos.avoscloud.Data" extra into a
 * PushChatNewMessage with Gson, starts the sync service, refreshes unread counts and shows a chat
 * alert with the message's alert text. Any exception, such as a missing action or missing extras,
 * is caught and printed.
 */
package com.alveza.sixapp.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alveza.data.core.http.util.GsonUtils;
import com.alveza.sixapp.entity.PushChatNewMessage;
import com.alveza.sixapp.notification.NotifyManager;
import com.alveza.sixapp.services.SyncService;
import com.alveza.sixapp.util.LogUtil2;

/**
 * 离线消息推送
 */
public class IMOfflineMsgReceiver extends BroadcastReceiver {
    static final String TAG = IMOfflineMsgReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {
            if (intent.getAction().equals("com.alveza.sixapp.IM_OFFLINE_MSG")) {
                LogUtil2.i(TAG,"received message");
                final String pushData = intent.getExtras().getString("com.avos.avoscloud.Data");
                LogUtil2.i(TAG,pushData);
                PushChatNewMessage chatMessage= GsonUtils.fromJson(pushData,PushChatNewMessage.class);
                // A null parse result skips all three steps: the sync, the unread refresh and the
                // alert.
                if(chatMessage != null){
                    LogUtil2.i(TAG,chatMessage.alert);
                    SyncService.start(context);
                    NotifyManager.getInstance().refreshUnread(context);
                    NotifyManager.getInstance().showChatAlert(chatMessage.alert);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
