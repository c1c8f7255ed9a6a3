package com.alveza.sixapp.modules;

/**
 * Gives access to a module's configuration; T is that config type.
 */
public interface IModule<T> {
    T getConfig();
}
