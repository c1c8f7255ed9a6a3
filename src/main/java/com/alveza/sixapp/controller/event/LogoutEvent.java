/*
 * Adds no fields to DataEvent; its type alone marks the logout.
 */
package com.alveza.sixapp.controller.event;

public class LogoutEvent extends DataEvent {
}
