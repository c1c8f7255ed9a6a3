package com.alveza.sixapp.player;

/**
 * Something an XrkPlayer can play; each kind of player takes its own kind of media.
 */
public interface XrkMedia {
}
