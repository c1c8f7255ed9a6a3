package com.alveza.sixapp.router.impl;

import com.alveza.sixapp.router.RouterOptions;

/**
 * Carries out one resolved route.
 */
public interface RTask {
    void execute(RouterOptions options);
}
