package com.alveza.sixapp.learn.event;

/**
 * type: the network status from NetworkUtils.getNetworkStatus (0 none, 1 wifi, others mobile).
 */
public class NetworkChangeEvent {
    public int type;

    public NetworkChangeEvent(int type) {
        this.type = type;
    }
}
