// Stand-in for the Pomelo chat client's com.netease.pomelo.DataEvent: a message pushed on a route.
package com.netease.pomelo;

import org.json.JSONObject;

public class DataEvent {
    private final Object source;
    private final JSONObject message;

    public DataEvent(Object source, JSONObject message) {
        this.source = source;
        this.message = message;
    }

    public Object getSource() {
        return source;
    }

    public JSONObject getMessage() {
        return message;
    }
}
