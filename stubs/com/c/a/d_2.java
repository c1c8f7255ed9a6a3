// Stand-in for the obfuscated name com.c.a.d_2, which the app's code uses as the Pomelo client
// PomeloClient (a() = init, a(route, msg, cb) = request, a(route, listener) = on,
// b() = isConnected, d() = disconnect, e() = number of listeners). It hands every call on to
// com.netease.pomelo.PomeloClient.
package com.c.a;

import com.netease.pomelo.DataEvent;
import com.netease.pomelo.DataListener;
import com.netease.pomelo.PomeloClient;

import org.json.JSONObject;

public class d_2 {
    private final PomeloClient client;

    public d_2(String host, int port) {
        client = new PomeloClient(host, port);
    }

    public void a() {
        client.c();
    }

    public void a(String route, JSONObject msg, a_2 callback) {
        client.a(route, msg, callback);
    }

    public void a(String route, final c_2 listener) {
        client.a(route, new DataListener() {
            @Override
            public void receiveData(DataEvent event) {
                listener.receiveData(new b_2(event));
            }
        });
    }

    public boolean b() {
        return client.d();
    }

    public void d() {
        client.b();
    }

    public int e() {
        return client.listenerCount();
    }
}
