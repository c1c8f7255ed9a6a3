/*
 * Turns a local broadcast into a notification for a logged-in user. The title, url and content
 * extras are copied into a PushDTO, which is wrapped in a PendingIntent that opens RouteActivity.
 * The notification is then posted, the default ringtone plays, and the event is reported.
 */
package com.alveza.sixapp.modules.notify;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.modules.notify.notifications.NotificationBuilder;
import com.alveza.sixapp.modules.notify.notifications.PushDTO;

public class LocalReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        AccountManager am = AccountManager.getInstance();
        // Broadcasts that arrive while no user is logged in stop after the tracking call.
        if (am.isLoggedIn()) {
            // Used as the notification id, so broadcasts with the same code replace each other's
            // notification. This includes broadcasts with no code, which default to 0.
            int code = intent.getIntExtra("code", 0);
            String title = intent.getStringExtra("title");
            String url = intent.getStringExtra("url");
            String alert = intent.getStringExtra("content");

            PushDTO pushDTO = new PushDTO();
            pushDTO.url = url;
            pushDTO.title = title;
            pushDTO.alert = alert;
            PendingIntent pendingIntent = NotificationDispatcher.getPendingIntent(context, pushDTO,
                    NotificationDispatcher.getRequestCode(pushDTO), PendingIntent.FLAG_ONE_SHOT);

            NotificationDispatcher.sendNotification(context, new NotificationBuilder(context)
                    .alert(alert)
                    .title(title)
                    .code(code)
                    .pending(pendingIntent));
            NotificationDispatcher.playRingtone(context);
            // Only url, title and alert were set on the PushDTO, so the id, type and source
            // reported here are whatever PushDTO returns when those fields are unset.
            analyse(String.valueOf(pushDTO.getFromSource()), String.valueOf(pushDTO.getType()), pushDTO.getUrl(), pushDTO.getSource());


        }
    }

    @EventTrace("app-push-reached")
    private void analyse(@EventTraceParam("id") String id,
                         @EventTraceParam(value = "type") String type,
                         @EventTraceParam("to") String to,
                         @EventTraceParam(value = "from") String from) {
    }
}
