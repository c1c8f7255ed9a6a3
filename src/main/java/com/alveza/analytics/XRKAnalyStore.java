/*
 * Keeps the events recorded since the last submit in a list guarded by mLock. Each new event is
 * tagged with the session id and ssoid held here. XRKAnalytic uses the list size to decide when to
 * submit, and QueueBridge clears the list on each submit.
 */
package com.alveza.analytics;

import android.text.TextUtils;

import com.alveza.analytics.db.model.Event;
import com.alveza.analytics.help.LogWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class XRKAnalyStore {

    private Object mLock = new Object();
    private List<Event> eventList;
    private String sessoionid;
    private String ssoid;

    public XRKAnalyStore(String sessoionid, String ssoid) {
        this.sessoionid = sessoionid;
        this.ssoid = ssoid;
        eventList = new ArrayList<>();
    }


    public Event addEvent(String name, Map<String, String> extras) {
        synchronized (mLock) {
            // Without a session id no event is created or listed, and the caller gets null.
            if (TextUtils.isEmpty(sessoionid)) return null;
            Event event = Event.createEvent(name, sessoionid, ssoid, extras);
            eventList.add(event);
            LogWrapper.d("temporary__content: " + event.getEventContent());
            return event;
        }
    }

    public void clearEvents() {
        synchronized (mLock) {
            eventList.clear();
        }
    }

    public List<Event> events() {
        synchronized (mLock) {
            // Returns the live list rather than a copy, so later addEvent or clearEvents calls
            // show through it.
            return eventList;
        }
    }

    public void setSsoid(String ssoid) {
        synchronized (mLock) {
            this.ssoid = ssoid;
        }
    }
}
