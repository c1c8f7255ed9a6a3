/*
 * Runs a background thread with its own Looper that stores analytics events and uploads them.
 * QueueBridge posts messages to the Handler this thread creates. MSG_SAVE writes one event to the
 * database through DbHelp with state 0. MSG_SUMMIT and MSG_FIRST_SUMMIT read stored events, set
 * them to state 1 and send them through HTTPManager, then set state 2 on success or 0 on failure.
 * The udid, app key and installation id should be set before a submit message is handled, since
 * every upload sends them.
 */
package com.alveza.analytics;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alveza.analytics.db.model.Event;
import com.alveza.analytics.help.DbHelp;
import com.alveza.analytics.help.LogWrapper;
import com.alveza.analytics.listener.HttpCallBack;
import com.alveza.analytics.manager.HTTPManager;

import java.util.List;

public class EventQueue extends Thread {
    public static final int MSG_SAVE = 1;
    public static final int MSG_SUMMIT = 2;
    public static final int MSG_FIRST_SUMMIT = 3;
    private Handler childHandler;
    private String udid;
    private String appKey;
    private String installationId;

    /**
     * The thread starts at once, so getHandler returns null until run has prepared the looper and
     * created childHandler.
     */
    public EventQueue() {
        start();
    }

    private void saveEvent(Event event) {
        event.setEventState(0);
        DbHelp.insertOrUpdateEvent(event);
    }

    private void sumbitEvent(final int eventType) {
        final List<Event> events = DbHelp.getEvents(eventType);
        // When the query finds nothing, no request is sent and no state changes.
        if (events.size() == 0) return;
        // mark as submitting before the request is sent
        DbHelp.updateEvents(events, 1);
        // Builds one line per event: the id, a space, then the content. For example, events 5 and
        // 6 with contents a and b give "5 a\n6 b\n", sent with a count of 2.
        StringBuilder builder = new StringBuilder();
        try {
            for (Event event : events) {
                builder.append(event.getId()).append(" ").append(event.getEventContent()).append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] body = builder.toString().getBytes();
        HTTPManager.getInstance().event(appKey, udid, installationId, events.size(), body, new HttpCallBack() {
            @Override
            public void onSuccess(String str) {
                // On success the same list is marked 2 and DbHelp.checkAndDel runs. On failure the
                // events return to state 0, the state saveEvent gives new events.
                flagEventDone(events, 2);
                checkStoreCount();
                LogWrapper.d("submitSucc___" + str);
            }

            @Override
            public void onFailed() {
                flagEventDone(events, 0);
                LogWrapper.d("submitFail__");
            }
        });
    }

    public void checkStoreCount() {
        DbHelp.checkAndDel();
    }

    /**
     * Synchronized on this EventQueue, so concurrent calls update the database one at a time.
     */
    public synchronized void flagEventDone(List<Event> events, int state) {
        DbHelp.updateEvents(events, state);
    }

    public Handler getHandler() {
        return childHandler;
    }

    /**
     * After the looper quits, messages sent to the handler are no longer handled.
     */
    public void quitHandler() {
        if (childHandler != null) {
            childHandler.getLooper().quit();
        }
    }

    @Override
    public void run() {
        Looper.prepare();
        childHandler = new Handler(Looper.myLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_SAVE:
                        Event event = (Event) msg.getData().getSerializable("event");
                        saveEvent(event);
                        break;
                    case MSG_SUMMIT:
                        sumbitEvent(0);
                        break;
                    case MSG_FIRST_SUMMIT:
                        sumbitEvent(1);
                        break;
                    default:
                        break;
                }
                // Returning false lets the Handler go on to its own handleMessage, which does
                // nothing for this plain Handler.
                return false;
            }
        });
        Looper.loop();
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setInstallationId(String installationId) {
        this.installationId = installationId;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }
}
