/*
 * Signals a development load; ACTION_COMPLETED is 0, the same as an unset action.
 */
package com.alveza.sixapp.custom.event;

public class DevelopmentLoadEvent {
    public static final int ACTION_COMPLETED = 0;
    public int action;

    public DevelopmentLoadEvent(int action) {
        this.action = action;
    }
}
