/*
 * Describes a chat's latest message by target, time and content, plus unread and ring flags.
 */
package com.alveza.sixapp.controller.event;

public class LastChatEvent {
	public String targetId;
	public String time;
	public String content;
	public boolean clearUnread;
	public boolean needAddUnread;
	public boolean needRing;

}
