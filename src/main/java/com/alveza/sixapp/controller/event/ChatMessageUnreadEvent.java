/*
 * Reports an unread chat count, which is fixed once constructed.
 */
package com.alveza.sixapp.controller.event;

public class ChatMessageUnreadEvent {
	private int count = 0;

	public ChatMessageUnreadEvent(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}
}
