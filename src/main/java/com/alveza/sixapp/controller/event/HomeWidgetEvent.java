/*
 * Delivers home widget data as a string alongside the DataEvent fields.
 */
package com.alveza.sixapp.controller.event;

public class HomeWidgetEvent extends DataEvent {
    public String data;
    public HomeWidgetEvent(){

    }
}
