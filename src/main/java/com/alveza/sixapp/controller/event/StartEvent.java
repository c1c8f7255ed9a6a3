/*
 * Delivers start data as a string alongside the DataEvent fields.
 */
package com.alveza.sixapp.controller.event;

public class StartEvent extends DataEvent
{
    public String data;

    public StartEvent()
    {
    }
}
