/*
 * Carries a numeric status and a message describing an event.
 */
package com.alveza.sixapp.controller.event;

public class BaseEvent {
    public int status;

    public String message;

    public BaseEvent(int status, String message){
        this.status = status;
        this.message = message;
    }
}
