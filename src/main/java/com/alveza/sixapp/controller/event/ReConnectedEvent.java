/*
 * Carries the same target, time, content, unread and ring fields as LastChatEvent.
 */
package com.alveza.sixapp.controller.event;

public class ReConnectedEvent {
	public String targetId;
	public String time;
	public String content;
	public boolean clearUnread;
	public boolean needAddUnread;
	public boolean needRing;

}
