/*
 * Reports the outcome of adding a default agent as an error code and info.
 */
package com.alveza.sixapp.controller.event;

public class ChatAddDefaultAgentEvent extends BaseEvent {
	public ChatAddDefaultAgentEvent(int errorCode, String errorInfo) {
		super(errorCode, errorInfo);
	}
}
