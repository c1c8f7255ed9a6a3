/*
 * Delivers one customer's details alongside the DataEvent fields.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.entity.Custom;

public class CustomInfoEvent extends DataEvent {
	public Custom data;
}
