/*
 * Caps error recovery at two attempts: each retry call asks the player to resume, and after two
 * calls it returns false until reset is called.
 */
package com.alveza.sixapp.player.impl;

import com.alveza.sixapp.player.ErrorRetry;

public class DefaultErrorRetry<Player extends XrkBasePlayer> implements ErrorRetry {
    private static final int MAX_RETRIES = 2;
    private Player player;
    private int retryCount = 0;

    public DefaultErrorRetry(Player player) {
        this.player = player;
    }

    @Override
    public boolean retry() {
        if (retryCount >= MAX_RETRIES) {
            return false;
        }
        retryCount++;
        return player.resumeAfterError();
    }

    @Override
    public void reset() {
        retryCount = 0;
    }

}
