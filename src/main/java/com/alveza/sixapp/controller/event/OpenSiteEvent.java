/*
 * Data event whose only payload is a String in the public data field.
 */
package com.alveza.sixapp.controller.event;

public class OpenSiteEvent extends DataEvent{

    public String data;

    public OpenSiteEvent() {

    }



}
