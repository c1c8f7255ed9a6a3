/*
 * Base for result events: an id, a state constant, an error code, a message and an untyped
 * payload.
 */
package com.alveza.sixapp.controller.event;

public class DataEvent {
    public int id;
    public static final int SUCC = 1;
    public static final int HEADER = 2;
    public static final int FAIL = 3;
    public int state;
    public int error;
    public Object msg;
    public Object data;
}
