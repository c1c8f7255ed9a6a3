package com.alveza.sixapp.player;

/**
 * A player of one media at a time.
 */
public interface XrkPlayer<D extends XrkMedia> {

    /**
     * Prepares the media for playing; start() plays it.
     */
    void setMedia(D media);

    D getMedia();

    void start();

    void pause();

    void stop();

    /**
     * position in milliseconds.
     */
    void seekTo(int position);

    boolean isPlaying();

    /**
     * Frees the player's resources; setMedia prepares it again.
     */
    void release();
}
