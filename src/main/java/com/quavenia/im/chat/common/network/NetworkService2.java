/*
 * Keeps one process-wide tracker of the connection state and reacts to connectivity changes by
 * asking the connection manager to reconnect. getInstance lazily creates the single instance.
 * start records the current network as lastState and registers a NetworkChangeReceiver for
 * CONNECTIVITY_ACTION. setNewState stores the latest state, and the static onNetworkChanged
 * compares it with lastState, classifies the transition, and reconnects after gaining a connection
 * or switching between mobile and wifi. There is no stop, so the receiver stays registered once
 * start has run.
 */
package com.quavenia.im.chat.common.network;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.quavenia.im.chat.JXApplication;
import com.quavenia.im.chat.common.factory.JXEntityFactory;
import com.quavenia.im.util.log.JXLog;

import java.util.HashMap;

public class NetworkService2 {
    private final String tag = "netservice2";

    private boolean started = false;
    private NetworkState lastState;
    private NetworkState newState;
    private NetworkChangeReceiver receiver;
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile NetworkService2 instance;
    private HashMap<Handler, Integer> handlers = new HashMap<>();

    public NetworkService2() {
    }

    /**
     * The first check skips the lock once the instance exists. The second check, made under the
     * class lock, makes concurrent first calls create exactly one instance.
     */
    public static NetworkService2 getInstance() {
        if (instance == null) {
            synchronized (NetworkService2.class) {
                if (instance == null) {
                    instance = new NetworkService2();
                }
            }
        }
        return instance;
    }

    /**
     * Uses the static instance field instead of getInstance, so getInstance, start and setNewState
     * must all have run first. Example: lastState CONNECTED wifi (type 1) and newState CONNECTED
     * mobile (type 0) yields WIFI_TO_MOBILE and a reconnect.
     */
    public static void onNetworkChanged() {

        NetworkService2 service = instance;

        NetworkState lastState = service.lastState;
        NetworkState newState = service.newState;
        // The new state becomes the baseline before any check, so even ignored events update what
        // the next call compares against.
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
        // Disconnected to disconnected returns at once. Connected mobile to mobile only logs a
        // warning. Wifi to wifi, and any type other than 0 or 1, leave change null.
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
                        default:
                            break;
                    }
                }
            }
            break;
            default:
                break;
        }
        if (null != change) {
            JXLog.info(JXLog.Module.network, service.tag, "switchevt", "network changed event " + change.name());
            // Returning and breaking end the method the same way here, because nothing follows the
            // switch. Only losing the connection skips the reconnect.
            switch (change) {
                case DISCONNECTED_TO_CONNECTED: {
                    JXLog.info(JXLog.Module.network, service.tag, "switchevt", "network connectoin connected");
                    JXEntityFactory.getInstance().getConnectionManager().reconnect();
                }
                return;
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
                return;
                case WIFI_TO_MOBILE: {
                    JXLog.info(JXLog.Module.network, service.tag, "switchevt", "network from wifi to mobile");
                    JXEntityFactory.getInstance().getConnectionManager().reconnect();
                }
                return;
                default:
                    break;
            }
        }
    }

    /**
     * A null context falls back to the application context. Returns true on every path. The
     * receiver is created only once, so repeated calls just refresh lastState.
     */
    public final boolean start(Context context) {
        JXLog.info(JXLog.Module.network, "netservice2", "start", "start network service2");
        // init args
        if (null == context) {
            context = JXApplication.getInstance().getContext();
        }
        // If reading connectivity fails, the error is logged and start still registers the
        // receiver. lastState then keeps its previous value, or is disconnected on the first start.
        try {
            ConnectivityManager connMgr =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // NetworkState maps mobile to type 0, wifi to type 1, and any other transport to
            // disconnected.
            NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
            if (null == activeInfo) {
                lastState = new NetworkState(NetworkState.ConnectionState.DISCONNECTED);
            } else {
                lastState = new NetworkState(context, activeInfo);
            }
        } catch (Exception e) {
            JXLog.log("NetworkService2 initNetwork error = " + e.toString());
            if (null == lastState) {
                lastState = new NetworkState(NetworkState.ConnectionState.DISCONNECTED);
            }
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
     * onNetworkChanged reads this field, so it must be set before that call.
     */
    public final void setNewState(NetworkState newState) {
        this.newState = newState;
    }

}
