// Stand-in for the Pomelo chat client com.netease.pomelo.PomeloClient (Pomelo over socket.io),
// which no registry serves. Here no socket.io connection is made: c() (init) leaves the client
// unconnected, d() (isConnected) answers false, and a
// request a(route, msg, callback) is answered with an error object. Listeners registered with
// a(route, listener) are kept and b() (disconnect) drops them.
package com.netease.pomelo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PomeloClient {
    private final String host;
    private final int port;
    private final Map<String, List<DataListener>> listeners = new HashMap<>();
    private boolean connected;

    public PomeloClient(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /** init: opens the connection; without a socket.io transport it stays closed. */
    public void c() {
        connected = false;
    }

    /** request */
    public void a(String route, JSONObject msg, DataCallBack callback) {
        if (callback != null) callback.responseData(error("not connected: " + route));
    }

    /** on: registers a listener for a pushed route */
    public void a(String route, DataListener listener) {
        synchronized (listeners) {
            List<DataListener> list = listeners.get(route);
            if (list == null) listeners.put(route, list = new ArrayList<>());
            list.add(listener);
        }
    }

    /** disconnect */
    public void b() {
        connected = false;
        synchronized (listeners) {
            listeners.clear();
        }
    }

    /** isConnected */
    public boolean d() {
        return connected;
    }

    /** the number of listeners registered */
    public int listenerCount() {
        int n = 0;
        synchronized (listeners) {
            for (List<DataListener> list : listeners.values()) n += list.size();
        }
        return n;
    }

    private static JSONObject error(String text) {
        JSONObject o = new JSONObject();
        try {
            o.put("code", 500);
            o.put("error", text);
        } catch (JSONException ignored) {
        }
        return o;
    }
}
