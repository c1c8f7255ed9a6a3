/*
 * Forwards every broadcast it receives to PlayerService as the PLAY_PAUSE action string, after
 * reporting it to the Sensors helper. The intent's action is never checked.
 */
package com.alveza.sixapp.learn.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.alveza.sixapp.learn.player.PlayerService;

public class NoisyAudioStreamReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        PlayerService.sendAction(context, "com.alveza.sixapp.learn.ACTION.PLAY_PAUSE");
    }
}
