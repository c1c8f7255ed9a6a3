/*
 * Carries a single String payload in its public data field on top of DataEvent.
 */
package com.alveza.sixapp.controller.event;

public class ZanEvent extends DataEvent {
    public String data;
}
