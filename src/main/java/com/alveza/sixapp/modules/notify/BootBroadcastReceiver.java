/*
 * Handles its broadcast only by reporting it to the Sensors Analytics push tracking helper; it
 * shows nothing and starts no work.
 */
package com.alveza.sixapp.modules.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public class BootBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
    }
}
