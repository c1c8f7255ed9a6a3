/*
 * Holds a snapshot of a network connection: connection state, transport type (0 mobile, 1 wifi, -1
 * none), a mobile generation code and an ssid. The Context/NetworkInfo constructor classifies
 * Android's active network and uses NetworkTypeResolver to turn the telephony type into 1, 6 or
 * 13. The network services use isSameAs to decide whether anything changed, and the nested enums
 * name connection states and transitions.
 */
package com.quavenia.im.chat.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.quavenia.im.util.log.JXLog;

public final class NetworkState {
    private ConnectionState state = ConnectionState.DISCONNECTED;
    /**
     * Stays -1 unless the constructor recognises mobile (0) or wifi (1).
     */
    private int type = -1;
    /**
     * Stays 0 except on mobile, where NetworkTypeResolver sets 1, 6 or 13, which toString prints
     * as GPRS, HSPA or LTE.
     */
    private int mobileType = 0;
    private String ssid = "";

    public NetworkState(ConnectionState connState) {
        state = connState;
    }

    /**
     * A null info keeps the defaults: DISCONNECTED, type -1, mobileType 0. Transports other than
     * mobile and wifi, such as ethernet, are also recorded as disconnected.
     */
    public NetworkState(Context ctx, NetworkInfo info) {
        if (info != null) {
            int netType = info.getType();
            state = ConnectionState.CONNECTED;
            switch (netType) {
                case ConnectivityManager.TYPE_MOBILE:
                    type = 0;
                    mobileType = NetworkTypeResolver.resolveType(ctx);
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    type = 1;
                    break;
                default:
                    state = ConnectionState.DISCONNECTED;
                    type = -1;
                    break;
            }
        }
    }

    public final ConnectionState getState() {
        return state;
    }

    public final int getType() {
        return type;
    }

    @Override
    public final String toString() {
        // Codes outside the known ones print as Unknow, so a disconnected state prints
        // type=Unknow,mobileType=Unknow.
        StringBuffer buff = new StringBuffer();
        buff.append("Network")
                .append("{").append("state=").append(state.name())
                .append(",");

        buff.append("type=");
        switch (type) {
            case 0:
                buff.append("Mobile");
                break;
            case 1:
                buff.append("Wifi");
                break;
            default:
                buff.append("Unknow");
                break;
        }
        buff.append(",");

        buff.append("mobileType=");
        switch (mobileType) {
            case 1:
                buff.append("GPRS");
                break;
            case 6:
                buff.append("HSPA");
                break;
            case 13:
                buff.append("LTE");
                break;
            default:
                buff.append("Unknow");
                break;
        }
        buff.append(",")
                .append("ssid=").append(ssid)
                .append("}");
        return buff.toString();
    }

    /**
     * The ssid is not compared, so two wifi states differing only in ssid count as the same. A
     * null argument is never the same.
     */
    public final boolean isSameAs(NetworkState other) {
        if (other == null) {
            return false;
        } else if (this.state != other.state) {
            return false;
        } else if (this.type != other.type) {
            return false;
        } else {
            return this.mobileType == other.mobileType;
        }
    }

    public enum ConnectionState {
        CONNECTED, DISCONNECTED;

        /**
         * Returns a separate array, so callers may modify it without affecting other callers.
         */
        public static ConnectionState[] copyValues() {
            return ConnectionState.values().clone();
        }
    }

    public enum NetworkChange {
        DISCONNECTED_TO_CONNECTED, CONNECTED_TO_DISCONNECTED, MOBILE_TO_WIFI, WIFI_TO_MOBILE, WIFI_SSID_CHANGED;

        public static NetworkChange[] copyValues() {
            return NetworkChange.values().clone();
        }
    }

    public static final class NetworkTypeResolver {
        /**
         * GPRS, CDMA and EDGE give 1. UMTS, HSDPA, HSUPA, HSPA, EVDO 0/A and 1xRTT give 6. HSPAP
         * and every other type, including unknown ones, give 13. If the lookup throws, the error
         * is logged and 0 is returned.
         */
        public static int resolveType(Context context) {
            int type;
            try {
                TelephonyManager telephonyManager =
                        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                int networkType = telephonyManager.getNetworkType();
                switch (networkType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        type = 1;
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        type = 6;
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        type = 13;
                        break;
                    default:
                        type = 13;
                        break;
                }
            } catch (Exception e) {
                type = 0;
                JXLog.log("network is catch " + e.toString() + " retrun type = UNKNOWN");
            }
            return type;
        }
    }
}
