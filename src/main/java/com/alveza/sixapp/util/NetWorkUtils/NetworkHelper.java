/*
 * Offers static network queries that delegate to NetworkUtils, plus NetworkConnectivityListener,
 * which registers a receiver for connectivity broadcasts, caches the latest NetworkInfo and
 * connected flag, and reports each change to a notifier. Call registerHandler to choose where and
 * to whom reports go, then startListening; stopListening unregisters the receiver. A report is
 * posted to the handler, or run directly inside onReceive when no handler is set.
 */
package com.alveza.sixapp.util.NetWorkUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

/**
 * Network state, and a listener that reports connectivity broadcasts on a handler's thread.
 */
public class NetworkHelper {

    public static NetworkInfo getNetworkInfo(Context context) {
        return NetworkUtils.getActiveNetworkInfo(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isConnected(context);
    }

    public static boolean isConnected(Context context) {
        return NetworkUtils.isConnected(context);
    }

    /**
     * Both callbacks fire together for each handled broadcast, status first, then the NetworkInfo,
     * which may be null when no network is active.
     */
    public interface NetworkChangedNotifier {
        void onStatusChanged(NetworkConnectivityListener listener, int status);

        void onConnectivityChanged(NetworkConnectivityListener listener, NetworkInfo networkInfo);
    }

    public static class NetworkConnectivityListener {
        /**
         * The status value mirrors the connected flag: 1 when connected, 0 otherwise.
         */
        public static final int STATUS_CONNECTED = 1;
        public static final int STATUS_DISCONNECTED = 0;

        private final Context context;
        private Handler handler;
        /**
         * registerHandler and unregisterHandler set and clear this together with the handler.
         */
        private NetworkChangedNotifier notifier;
        private boolean listening;
        private boolean connected;
        private NetworkInfo networkInfo;

        private final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // The listening check drops a broadcast that arrives after stopListening; the
                // action check ignores any intent but CONNECTIVITY_ACTION.
                if (!listening || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    return;
                }
                // Queries the active network again instead of reading the broadcast extras, so the
                // cached state matches what ConnectivityManager reports when the broadcast is
                // handled.
                networkInfo = NetworkHelper.getNetworkInfo(context);
                connected = networkInfo != null && networkInfo.isConnected();
                // Captured in finals so that a later broadcast overwriting networkInfo does not
                // change what this report carries.
                final NetworkInfo info = networkInfo;
                final int status = connected ? STATUS_CONNECTED : STATUS_DISCONNECTED;
                Runnable report = new Runnable() {
                    @Override
                    public void run() {
                        // The notifier is read when the runnable runs, so a report posted before
                        // unregisterHandler is dropped if it runs afterwards.
                        if (notifier != null) {
                            notifier.onStatusChanged(NetworkConnectivityListener.this, status);
                            notifier.onConnectivityChanged(NetworkConnectivityListener.this, info);
                        }
                    }
                };
                if (handler != null) {
                    handler.post(report);
                } else {
                    report.run();
                }
            }
        };

        public NetworkConnectivityListener(Context context) {
            // The application context is kept so the registered receiver holds no activity, and
            // the same context both registers and unregisters.
            this.context = context.getApplicationContext();
        }

        public void registerHandler(Handler handler, NetworkChangedNotifier notifier) {
            this.handler = handler;
            this.notifier = notifier;
        }

        public void unregisterHandler() {
            this.handler = null;
            this.notifier = null;
        }

        /**
         * Seeds networkInfo and connected before registering, so isConnected has a value before
         * the first broadcast; a second call while already listening does nothing.
         */
        public synchronized void startListening() {
            if (listening) {
                return;
            }
            networkInfo = NetworkHelper.getNetworkInfo(context);
            connected = networkInfo != null && networkInfo.isConnected();
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            listening = true;
        }

        public synchronized void stopListening() {
            if (!listening) {
                return;
            }
            // Unregistering a receiver the context does not hold throws IllegalArgumentException;
            // it is ignored so the flag is still cleared.
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
            }
            listening = false;
        }

        /**
         * A cached value from startListening or the last broadcast, not a live query; it stays
         * false until startListening runs.
         */
        public boolean isConnected() {
            return connected;
        }

        public NetworkInfo getNetworkInfo() {
            return networkInfo;
        }
    }
}
