/*
 * Holds no fields or methods; the event is its type alone.
 */
package com.alveza.sixapp.learn.event;

public class DismissDialogEvent {
}
