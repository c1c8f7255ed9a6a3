/*
 * A field-less signal asking subscribers to close their activity.
 */
package com.alveza.sixapp.controller.event;

public class CloseActivityEvent {
}
