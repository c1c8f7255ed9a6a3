package com.alveza.im;

import com.alveza.im.domain.Dispatcher;

import de.greenrobot.event.EventBus;

/**
 * Hands IM events to their subscribers through an EventBus of its own, so that subscribers
 * (onEvent / onEventMainThread methods) see only IM events.
 */
public class DefaultDispatcher implements Dispatcher {
    private static final DefaultDispatcher instance = new DefaultDispatcher();
    private final EventBus bus = new EventBus();

    private DefaultDispatcher() {
    }

    public static DefaultDispatcher getInstance() {
        return instance;
    }

    @Override
    public void register(Object subscriber) {
        if (subscriber != null && !bus.isRegistered(subscriber)) {
            bus.register(subscriber);
        }
    }

    @Override
    public void unregister(Object subscriber) {
        if (subscriber != null) {
            bus.unregister(subscriber);
        }
    }

    @Override
    public void dispatch(Object event) {
        if (event != null) {
            bus.post(event);
        }
    }
}
