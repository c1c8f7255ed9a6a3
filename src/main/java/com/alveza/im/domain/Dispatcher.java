/*
 * Registers and unregisters subscriber objects and dispatches arbitrary event objects.
 */
package com.alveza.im.domain;

public interface Dispatcher {

    void register(Object subscriber);

    void unregister(Object subscriber);

    void dispatch(Object event);
}
