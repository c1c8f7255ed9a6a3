/*
 * Tells subscribers whether the Me tab's red icon should refresh.
 */
package com.alveza.sixapp.controller.event;

public class RefreshMeRedIconEvent extends DataEvent
{
    public boolean isRefresh;
}
