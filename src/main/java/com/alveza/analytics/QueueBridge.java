/*
 * Forwards calls from XRKAnalytic to the EventQueue thread as Handler messages, and clears the
 * in-memory XRKAnalyStore whenever a submit is requested. setEventQueue and setStore must be
 * called before the other methods, and the queue's handler must already exist when a message is
 * sent.
 */
package com.alveza.analytics;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alveza.analytics.db.model.Event;

public class QueueBridge {

    private EventQueue eventQueue;

    private XRKAnalyStore store;


    public QueueBridge() {
    }

    public void commitRecord() {
        // The in-memory list is cleared first. The upload itself reads events that earlier
        // MSG_SAVE messages wrote to the database.
        store.clearEvents();
        eventQueue.getHandler().sendEmptyMessage(EventQueue.MSG_SUMMIT);
    }

    public void commitOldRecord() {
        // After 500 ms on the main thread, MSG_FIRST_SUMMIT is queued before MSG_SUMMIT, and the
        // single queue looper handles them in that order.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                eventQueue.getHandler().sendEmptyMessage(EventQueue.MSG_FIRST_SUMMIT);
                eventQueue.getHandler().sendEmptyMessage(EventQueue.MSG_SUMMIT);
            }
        }, 500);
    }

    public EventQueue getEventQueue() {
        return eventQueue;
    }

    public XRKAnalyStore getStore() {
        return store;
    }

    public void saveEvent(Event event) {
        Message msg = eventQueue.getHandler().obtainMessage();
        Bundle data = new Bundle();
        // The event travels in a Bundle under the key "event", which the EventQueue handler reads
        // back with getSerializable.
        data.putSerializable("event", event);
        msg.setData(data);
        msg.what = EventQueue.MSG_SAVE;
        msg.sendToTarget();
    }

    public void setEventQueue(EventQueue eventQueue) {
        this.eventQueue = eventQueue;
    }

    public void setStore(XRKAnalyStore store) {
        this.store = store;
    }
}
