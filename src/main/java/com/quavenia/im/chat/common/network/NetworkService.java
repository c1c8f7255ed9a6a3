/*
 * Tracks the device's connection state and turns Android connectivity broadcasts into reconnect
 * requests. start records the active network as lastState and registers a NetworkChangeReceiver
 * for CONNECTIVITY_ACTION, and stop unregisters it. The static onNetworkChanged works on the
 * service returned by JXCoreService.getNetworkService(). It compares the state stored through
 * setNewState with lastState, classifies the transition, and asks the connection manager to
 * reconnect after gaining a connection or switching between mobile and wifi. Handlers can be
 * registered separately, and notifyHandlers sends each one a message.
 */
package com.quavenia.im.chat.common.network;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.quavenia.im.chat.JXApplication;
import com.quavenia.im.chat.JXCoreService;
import com.quavenia.im.chat.common.factory.JXEntityFactory;
import com.quavenia.im.util.log.JXLog;

import java.util.HashMap;

public final class NetworkService {
    private final String tag = "netservice";

    /**
     * Set by start and cleared by stop. stop refuses with false when it is not set.
     */
    private boolean started = false;
    /**
     * onNetworkChanged replaces this with newState on every call, even when nothing changed, so
     * each event is compared with the one just before it.
     */
    private NetworkState lastState;
    private NetworkState newState;
    private NetworkChangeReceiver receiver;
    /**
     * Used as a set of handlers. Each handler maps to 1, which notifyHandlers sends as the
     * message's what code, and adding the same handler twice keeps one entry.
     */
    private HashMap<Handler, Integer> handlers = new HashMap<>();

    /**
     * A null context falls back to the application context. Calling start again refreshes
     * lastState but registers no second receiver while one is held.
     */
    public final boolean start(Context context) {
        // init args
        if (null == context) {
            context = JXApplication.getInstance().getContext();
        }
        ConnectivityManager connMgr =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network counts as disconnected. Otherwise NetworkState classifies the network
        // as mobile (type 0), wifi (type 1), or disconnected for any other transport.
        NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
        if (null == activeInfo) {
            lastState = new NetworkState(NetworkState.ConnectionState.DISCONNECTED);
        } else {
            lastState = new NetworkState(context, activeInfo);
        }
        if (null == receiver) {
            receiver = new NetworkChangeReceiver();
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            if (context == null) {
                context = JXApplication.getInstance().getContext();
            }
            if (null != context) {
                context.registerReceiver(receiver, filter);
            }
        }
        started = true;
        return true;
    }

    /**
     * Returns false only when start has not run since the last stop.
     */
    public final boolean stop(Context context) {
        if (!started) {
            JXLog.error(JXLog.Module.network, tag, "stop", "network did not started successfully.");
            return false;
        }
        if (null != receiver) {
            if (null == context) {
                context = JXApplication.getInstance().getContext();
            }
             if (null != context) {
                context.unregisterReceiver(receiver);
            }
            // A null context falls back to the application context, as in start, so a later
            // start creates and registers a new receiver.
            receiver = null;
        }
        started = false;
        return true;
    }

    /**
     * Reads and writes the service's fields directly, so lastState must come from start and
     * newState from setNewState. Example: lastState CONNECTED type 0 and newState CONNECTED type 1
     * gives MOBILE_TO_WIFI and a reconnect.
     */
    public static void onNetworkChanged() {
        NetworkService service = JXCoreService.getNetworkService();
        NetworkState lastState = service.lastState;
        NetworkState newState = service.newState;
        // The baseline advances before any check, so an unchanged or ignored event still becomes
        // what the next call compares against.
        service.lastState = newState;
        if (lastState.isSameAs(newState)) {
            JXLog.info(JXLog.Module.network, service.tag, "changed", "network not changed!");
            return;
        }
        NetworkState.ConnectionState newStateConnt = newState.getState();
        int newStateType = newState.getType();
        if (1 != newStateType) {
            JXLog.info(JXLog.Module.network, service.tag, "changed", "network changed to not wifi");
        }
        NetworkState.NetworkChange change = null;
        // Disconnected to disconnected returns early. Connected mobile to mobile is only logged as
        // a warning and leaves change null, so no reconnect follows.
        switch (lastState.getState()) {
            case DISCONNECTED: {
                if (NetworkState.ConnectionState.CONNECTED == newStateConnt) {
                    change = NetworkState.NetworkChange.DISCONNECTED_TO_CONNECTED;
                } else {
                    return;
                }
            }
            break;
            case CONNECTED: {
                if (NetworkState.ConnectionState.DISCONNECTED == newStateConnt) {
                    change = NetworkState.NetworkChange.CONNECTED_TO_DISCONNECTED;
                } else if (NetworkState.ConnectionState.CONNECTED == newStateConnt) {
                    switch (lastState.getType()) {
                        case 0: {
                            if (1 == newStateType) {
                                change = NetworkState.NetworkChange.MOBILE_TO_WIFI;
                            } else if (0 == newStateType) {
                                JXLog.warn(JXLog.Module.network, service.tag, "changed",
                                        String.format("network changed MOBILE_TO_MOBILE: \nfrom %s\nto %s", lastState, newState));
                            }
                        }
                        break;
                        case 1: {
                            if (0 == newStateType) {
                                change = NetworkState.NetworkChange.WIFI_TO_MOBILE;
                            }
                        }
                        break;
                    }
                }
            }
            break;
        }
        if (null != change) {
            JXLog.info(JXLog.Module.network, service.tag, "switchevt", "network changed event " + change.name());
            // Losing the connection is only logged. Every other classified change asks the
            // connection manager to reconnect over the new network.
            switch (change) {
                case DISCONNECTED_TO_CONNECTED: {
                    JXLog.info(JXLog.Module.network, service.tag, "switchevt", "network connectoin connected");
                    JXEntityFactory.getInstance().getConnectionManager().reconnect();
                }
                break;
                case CONNECTED_TO_DISCONNECTED: {
                    JXLog.info(JXLog.Module.network, service.tag, "switchevt", "network connection disconnected");
                }
                break;
                case MOBILE_TO_WIFI: {
                    JXLog.info(JXLog.Module.network, service.tag, "switchevt", "network from mobile to wifi");
                    JXEntityFactory.getInstance().getConnectionManager().reconnect();
                }
                break;
                case WIFI_SSID_CHANGED: {
                    JXLog.info(JXLog.Module.network, service.tag, "switchevt", "wifi ssid changed");
                    JXEntityFactory.getInstance().getConnectionManager().reconnect();
                }
                break;
                case WIFI_TO_MOBILE: {
                    JXLog.info(JXLog.Module.network, service.tag, "switchevt", "network from wifi to mobile");
                    JXEntityFactory.getInstance().getConnectionManager().reconnect();
                }
                break;
            }
        }
    }

    public final void addHandler(Handler handler) {
        handlers.put(handler, 1);
    }

    /**
     * Each message's what is the stored value, and that value is always 1 because addHandler is
     * the only writer.
     */
    public final void notifyHandlers() {
        for (Handler handler : handlers.keySet()) {
            int bolNet = handlers.get(handler);
            handler.sendMessage(Message.obtain(handler, bolNet));
        }
    }

    public final void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

    public final void setNewState(NetworkState newState) {
        this.newState = newState;
    }
}
