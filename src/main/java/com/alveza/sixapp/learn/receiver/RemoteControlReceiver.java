/*
 * Maps media-button broadcasts to PlayerService action strings. Play, pause, play/pause and the
 * headset hook all send PLAY_TOGGLE, while next and previous send PLAY_NEXT and PLAY_LAST.
 */
package com.alveza.sixapp.learn.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.alveza.sixapp.learn.player.PlayerService;

/**
 * 远程控制，主要是按键监听
 */
public class RemoteControlReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

        // Only key releases act, so one press-and-release pair triggers one action. A broadcast
        // without a KeyEvent is ignored.
        if (event == null || event.getAction() != KeyEvent.ACTION_UP) {
            return;
        }
        int keyCode = event.getKeyCode();
        // Key codes not listed fall through the switch and do nothing.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_HEADSETHOOK:
                PlayerService.sendAction(context, "com.alveza.sixapp.learn.ACTION.PLAY_TOGGLE");
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                PlayerService.sendAction(context, "com.alveza.sixapp.learn.ACTION.PLAY_NEXT");
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                PlayerService.sendAction(context, "com.alveza.sixapp.learn.ACTION.PLAY_LAST");
                break;
        }
    }
}
