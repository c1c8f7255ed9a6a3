/*
 * Binds and looks up services by Class key, with the value type tied to the key's type parameter.
 */
package com.alveza.im.domain;

public interface ServiceManager {
    <T> T getService(Class<T> key);

    <T> void bindService(Class<T> key, T value);
}
