/*
 * Tells subscribers to show or hide the alert; status defaults to SHOW.
 */
package com.alveza.sixapp.controller.event;

public class LionAlertEvent {

    public static final int SHOW = 0;
    public static final int HIDE = 1;

    public int status = SHOW;
}
