/*
 * Delivers home tools data as a string alongside the DataEvent fields.
 */
package com.alveza.sixapp.controller.event;

public class HomeToolsEvent extends DataEvent {
    public String data;
    public HomeToolsEvent(){

    }
}
