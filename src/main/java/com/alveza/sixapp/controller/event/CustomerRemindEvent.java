/*
 * Tells subscribers whether a customer has a big-day reminder.
 */
package com.alveza.sixapp.controller.event;

public class CustomerRemindEvent extends DataEvent{
    public boolean isHasBigDay;
}
