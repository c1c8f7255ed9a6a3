/*
 * Empty marker class with no fields; its type alone is the signal.
 */
package com.alveza.sixapp.controller.event;

public class AlertRequestEvent {
}
