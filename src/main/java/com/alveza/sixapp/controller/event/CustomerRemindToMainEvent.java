/*
 * Tells the main screen whether a customer reminder should be hidden.
 */
package com.alveza.sixapp.controller.event;

public class CustomerRemindToMainEvent extends DataEvent
{
public boolean isHide;
}
