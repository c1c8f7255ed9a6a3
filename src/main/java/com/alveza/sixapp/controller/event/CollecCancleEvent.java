/*
 * DataEvent subclass that declares no fields and an empty constructor.
 */
package com.alveza.sixapp.controller.event;

public class CollecCancleEvent extends DataEvent {


    public CollecCancleEvent() {
    }
}
