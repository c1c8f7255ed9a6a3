/*
 * Contract for registering and unregistering receivers, dispatching event objects, and a teardown
 * call; ServiceManager resolves it through DefaultDispatcher.getInstance.
 */
package com.alveza.sixapp.domain;

public interface Dispatcher {

    void register(Object o);
    void unregister(Object o);

    void dispatch(final Object event);

    void onDestroy();

}
