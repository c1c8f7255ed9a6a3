/*
 * Signals that a chat was opened, carrying only the DataEvent fields.
 */
package com.alveza.sixapp.controller.event;

public class ChatOpenEvent extends DataEvent {

}
