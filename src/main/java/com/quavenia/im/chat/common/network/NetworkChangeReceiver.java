/*
 * On each connectivity broadcast, reads the active network and hands the network service a new
 * NetworkState. It then runs the static change hook and tells the service's handlers.
 */
package com.quavenia.im.chat.common.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quavenia.im.chat.JXCoreService;

/**
 * Tells the network service the new connectivity state when it changes.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network are both reported as DISCONNECTED.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        NetworkState state = info == null
                ? new NetworkState(NetworkState.ConnectionState.DISCONNECTED)
                : new NetworkState(context, info);
        // The state is stored first so that the hook and the handlers that run next see the new
        // state.
        JXCoreService.getNetworkService().setNewState(state);
        NetworkService.onNetworkChanged();
        JXCoreService.getNetworkService().notifyHandlers();
    }
}
