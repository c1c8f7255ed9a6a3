/*
 * Delivers main-tab refresh data as a string alongside the DataEvent fields.
 */
package com.alveza.sixapp.controller.event;

public class RefreshMainTabsEvent extends DataEvent
{
    public String data;
}
