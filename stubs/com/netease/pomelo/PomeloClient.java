// Stand-in for the Pomelo chat client com.netease.pomelo.PomeloClient (Pomelo over socket.io),
// which no registry serves. It speaks a plain wire that the chat server stand-in
// (com.alveza.stub.server.ChatServer) answers: a TCP connection to host:port, one JSON object a
// line (UTF-8, '\n'). A request request(route, msg, callback) goes out as {"id":N,"route":..,"body":..}
// and its answer {"id":N,"body":..} comes back to the callback; a push {"route":..,"body":..} goes
// to the listeners registered with on(route, listener) as a DataEvent of the whole object.
// init() connects on a thread of its own, then fires the local "onConnect" listeners (a failed
// connection fires "onError"); requests made before that are sent once connected. isConnected()
// answers whether the socket is open; disconnect() closes it, fires "disconnect" and drops the
// listeners. Callbacks and listeners run on the client's reader thread; requests still waiting when
// the connection ends are answered with null.
package com.netease.pomelo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PomeloClient {
    private final String host;
    private final int port;
    private final Map<String, List<DataListener>> listeners = new HashMap<>();
    private final Map<Integer, DataCallBack> callbacks = new HashMap<>();
    private final List<String> queued = new ArrayList<>();
    private int ids;
    private Socket socket;
    private OutputStream out;
    private boolean connected;
    private boolean closed;

    public PomeloClient(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /** Connects on a thread of its own, then reads what the server sends. */
    public void init() {
        Thread reader = new Thread(this::run, "pomelo " + host + ":" + port);
        reader.setDaemon(true);
        reader.start();
    }

    private void run() {
        BufferedReader in;
        try {
            Socket s = new Socket(host, port);
            synchronized (this) {
                if (closed) {
                    s.close();
                    return;
                }
                socket = s;
                out = s.getOutputStream();
                connected = true;
                for (String line : queued) out.write(line.getBytes(StandardCharsets.UTF_8));
                out.flush();
                queued.clear();
            }
            in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            ended();
            fire("onError", push("onError", error(String.valueOf(e))));
            return;
        }
        fire("onConnect", push("onConnect", new JSONObject()));
        try {
            for (String line; (line = in.readLine()) != null; ) {
                JSONObject message;
                try {
                    message = new JSONObject(line);
                } catch (JSONException e) {
                    continue;
                }
                if (message.has("id")) {
                    DataCallBack callback;
                    synchronized (this) {
                        callback = callbacks.remove(message.optInt("id"));
                    }
                    if (callback != null) callback.responseData(message.optJSONObject("body"));
                } else {
                    fire(message.optString("route"), message);
                }
            }
        } catch (IOException e) {
            // the connection ended
        }
        if (ended()) fire("disconnect", push("disconnect", new JSONObject()));
    }

    /** Marks the connection ended and answers the waiting requests with null; true if it was open and not closed by disconnect(). */
    private boolean ended() {
        List<DataCallBack> waiting;
        boolean wasOpen;
        synchronized (this) {
            wasOpen = connected && !closed;
            connected = false;
            waiting = new ArrayList<>(callbacks.values());
            callbacks.clear();
            queued.clear();
        }
        for (DataCallBack callback : waiting) callback.responseData(null);
        return wasOpen;
    }

    public void request(String route, JSONObject msg, DataCallBack callback) {
        boolean failed = false;
        synchronized (this) {
            int id = ++ids;
            JSONObject request = new JSONObject();
            try {
                request.put("id", id);
                request.put("route", route);
                request.put("body", msg != null ? msg : new JSONObject());
            } catch (JSONException e) {
                failed = true;
            }
            String line = request.toString() + "\n";
            if (!failed && closed) {
                failed = true;
            } else if (!failed && out == null) {
                if (callback != null) callbacks.put(id, callback);
                queued.add(line);
            } else if (!failed) {
                if (callback != null) callbacks.put(id, callback);
                try {
                    out.write(line.getBytes(StandardCharsets.UTF_8));
                    out.flush();
                } catch (IOException e) {
                    callbacks.remove(id);
                    failed = true;
                }
            }
        }
        if (failed && callback != null) callback.responseData(null);
    }

    /** Registers a listener for a pushed route (or the local "onConnect", "disconnect", "onError") */
    public void on(String route, DataListener listener) {
        synchronized (listeners) {
            List<DataListener> list = listeners.get(route);
            if (list == null) listeners.put(route, list = new ArrayList<>());
            list.add(listener);
        }
    }

    /** Closes the socket, fires "disconnect" and drops the listeners */
    public void disconnect() {
        boolean wasOpen;
        synchronized (this) {
            wasOpen = connected && !closed;
            closed = true;
            connected = false;
            try {
                if (socket != null) socket.close();
            } catch (IOException ignored) {
            }
        }
        if (wasOpen) fire("disconnect", push("disconnect", new JSONObject()));
        synchronized (listeners) {
            listeners.clear();
        }
    }

    public synchronized boolean isConnected() {
        return connected && !closed;
    }

    /** the number of listeners registered */
    public int listenerCount() {
        int n = 0;
        synchronized (listeners) {
            for (List<DataListener> list : listeners.values()) n += list.size();
        }
        return n;
    }

    private void fire(String route, JSONObject message) {
        List<DataListener> list;
        synchronized (listeners) {
            list = listeners.containsKey(route) ? new ArrayList<>(listeners.get(route)) : new ArrayList<DataListener>();
        }
        for (DataListener listener : list) listener.receiveData(new DataEvent(this, message));
    }

    private static JSONObject push(String route, JSONObject body) {
        JSONObject o = new JSONObject();
        try {
            o.put("route", route);
            o.put("body", body);
        } catch (JSONException ignored) {
        }
        return o;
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
