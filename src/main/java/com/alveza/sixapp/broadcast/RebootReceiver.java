/*
 * Receives the system reboot broadcast; onReceive has an empty body, so nothing happens.
 */
package com.alveza.sixapp.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 监听系统重启
 */
public class RebootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
