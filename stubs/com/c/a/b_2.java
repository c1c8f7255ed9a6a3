// Stand-in for the obfuscated name com.c.a.b_2, which the app's code uses as the Pomelo client's
// DataEvent (a() = getMessage); it hands on to com.netease.pomelo.DataEvent.
package com.c.a;

import org.json.JSONObject;

public class b_2 {
    private final com.netease.pomelo.DataEvent event;

    public b_2(com.netease.pomelo.DataEvent event) {
        this.event = event;
    }

    public JSONObject a() {
        return event.getMessage();
    }
}
