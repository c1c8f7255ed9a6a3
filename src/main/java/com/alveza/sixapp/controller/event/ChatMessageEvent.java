/*
 * Identifies one chat message by the uuid given at construction.
 */
package com.alveza.sixapp.controller.event;

public class ChatMessageEvent {
	public String uuid;

	public ChatMessageEvent(String uuid) {
		this.uuid = uuid;
	}
}
