// Stand-in for the Pomelo chat client's com.netease.pomelo.DataListener (a pushed route).
package com.netease.pomelo;

public interface DataListener {
    void receiveData(DataEvent event);
}
