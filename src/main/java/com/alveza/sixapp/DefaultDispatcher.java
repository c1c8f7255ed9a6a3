/*
 * Routes registration and events for the Dispatcher interface through the process-wide default
 * EventBus, behind a lazily created singleton. Register and unregister check the current state
 * first, so repeat calls do nothing instead of reaching EventBus twice, and null events are
 * dropped before posting. onDestroy does nothing, so subscribers stay registered after it.
 */
package com.alveza.sixapp;

import com.alveza.sixapp.domain.Dispatcher;

import org.greenrobot.eventbus.EventBus;

/**
 * Hands events to the app's default EventBus, where screens and managers subscribe.
 */
public class DefaultDispatcher implements Dispatcher {

    private static DefaultDispatcher instance;

    public static synchronized DefaultDispatcher getInstance() {
        if (instance == null) {
            instance = new DefaultDispatcher();
        }
        return instance;
    }

    @Override
    public void register(Object o) {
        if (!EventBus.getDefault().isRegistered(o)) {
            EventBus.getDefault().register(o);
        }
    }

    @Override
    public void unregister(Object o) {
        if (EventBus.getDefault().isRegistered(o)) {
            EventBus.getDefault().unregister(o);
        }
    }

    @Override
    public void dispatch(Object event) {
        if (event != null) {
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void onDestroy() {
    }
}
