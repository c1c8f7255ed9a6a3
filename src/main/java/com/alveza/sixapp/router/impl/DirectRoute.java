package com.alveza.sixapp.router.impl;

/**
 * A route that leads on to another route path (registered with @Direct).
 */
public class DirectRoute {
    /**
     * The target route path, possibly with its own query, e.g. "main/index?param_main_position=1".
     */
    public final String to;

    public DirectRoute(String to) {
        this.to = to;
    }
}
