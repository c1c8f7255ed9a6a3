/*
 * Handles Umeng push messages. The raw "body" extra is parsed into a UMessage. Its custom payload
 * is parsed into a PushDTO, tagged with source 3 and handed to NotificationDispatcher. The message
 * is then reported as dismissed.
 */
package com.alveza.sixapp.modules.notify;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;
import com.alveza.base.util.GsonUtils;
import com.alveza.sixapp.modules.notify.notifications.PushDTO;

import org.json.JSONObject;

public class XRKMessageService extends UmengMessageService {
    @Override
    public void onMessage(Context context, Intent intent) {
        try {
            String message = intent.getStringExtra("body");
            UMessage uMessage = new UMessage(new JSONObject(message));
            PushDTO pushDTO = GsonUtils.fromJson(uMessage.custom,PushDTO.class);
            if(pushDTO!=null) {
                pushDTO.setFromSource(3);
                NotificationDispatcher.onReceive(context, pushDTO);
            }
            // Also reached when pushDTO is null; any exception during parsing or dispatch skips
            // this and is swallowed.
            UTrack.getInstance(context).trackMsgDismissed(uMessage);
        } catch (Exception e) {
            // ignore
        }
    }
}
