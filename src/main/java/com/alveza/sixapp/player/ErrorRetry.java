package com.alveza.sixapp.player;

/**
 * How a player recovers from playback errors.
 */
public interface ErrorRetry {

    /**
     * Tries to recover; true if playback was resumed, false if the error should be reported.
     */
    boolean retry();

    /**
     * Gives back the full retry budget, as for a new media.
     */
    void reset();
}
