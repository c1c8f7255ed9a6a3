/*
 * Carries an unread count for subscribers to display.
 */
package com.alveza.sixapp.controller.event;

public class UnreadCountEvent{
	public int unreadCount;
}
