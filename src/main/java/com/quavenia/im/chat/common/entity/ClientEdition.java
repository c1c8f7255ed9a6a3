package com.quavenia.im.chat.common.entity;

/**
 * The editions of the client the server's settings name by number.
 */
public enum ClientEdition {
    Standard(0),
    Aiyoumi(1);

    private final int value;

    ClientEdition(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
