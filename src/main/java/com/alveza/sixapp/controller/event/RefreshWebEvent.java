/*
 * A field-less signal asking web views to refresh.
 */
package com.alveza.sixapp.controller.event;

public class RefreshWebEvent {
	public RefreshWebEvent() {
	}
}
