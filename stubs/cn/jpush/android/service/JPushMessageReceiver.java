// Stand-in for JPush's cn.jpush.android.service.JPushMessageReceiver, which no registry serves.
// Push is not set up here, so no push message arrives; a broadcast it gets is ignored.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
