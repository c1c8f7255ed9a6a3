/*
 * Empty standalone marker, not a DataEvent; its type is the whole message.
 */
package com.alveza.sixapp.controller.event;

public class CheckMsgVisibilityEvent {
}
