/*
 * Turns each broadcast into a sticky NetworkChangeEvent carrying the status from NetworkUtils.
 * Because the event is sticky, subscribers that register later still get the latest status.
 */
package com.alveza.sixapp.learn.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.alveza.sixapp.learn.event.NetworkChangeEvent;
import com.alveza.sixapp.util.NetWorkUtils.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        int netWorkStatus = NetworkUtils.getNetworkStatus(context);
        EventBus.getDefault().postSticky(new NetworkChangeEvent(netWorkStatus));
    }

}
