/*
 * Delivers a chat shared-count result alongside the DataEvent fields.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.entity.ChatSharedCount;

public class ChatShareEvent extends DataEvent {
	public ChatSharedCount data;
}
