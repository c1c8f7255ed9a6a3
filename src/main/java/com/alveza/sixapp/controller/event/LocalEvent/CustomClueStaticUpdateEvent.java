/*
 * Has no fields or methods, so an instance carries nothing but its own type.
 */
package com.alveza.sixapp.controller.event.LocalEvent;

public class CustomClueStaticUpdateEvent {

}
