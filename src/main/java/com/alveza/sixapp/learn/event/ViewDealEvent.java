package com.alveza.sixapp.learn.event;

/**
 * A screen-to-screen notice: code tells the kind, message tells which screen or action.
 */
public class ViewDealEvent {
    public int code;
    public String message;

    public ViewDealEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
