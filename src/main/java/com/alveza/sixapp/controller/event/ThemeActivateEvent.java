/*
 * DataEvent subclass that declares no fields or constructors of its own.
 */
package com.alveza.sixapp.controller.event;

public class ThemeActivateEvent extends DataEvent {
}
