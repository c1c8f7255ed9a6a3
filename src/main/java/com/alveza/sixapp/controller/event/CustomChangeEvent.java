/*
 * Reports a customer change as a code (add 1, delete 2, update 3) and customer data.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.entity.Custom;

public class CustomChangeEvent extends DataEvent {
	public static final int EVENT_ADD = 1;
	public static final int EVENT_DELETE = 2;
	public static final int EVENT_UPDATE = 3;
	public int changeEvent;
	public Custom data;

	/**
	 * Each constructor sets at most one field, so the other keeps its default of 0 or null.
	 */
	public CustomChangeEvent() {

	}

	public CustomChangeEvent(int changeEvent_) {
		this.changeEvent = changeEvent_;
	}

	public CustomChangeEvent(Custom data) {
		this.data = data;
	}

}
