/*
 * Subclass of DataEvent that adds no fields, so only its type sets it apart.
 */
package com.alveza.sixapp.controller.event;

public class AnonymousEvent extends DataEvent {
}
