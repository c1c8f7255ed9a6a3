/*
 * Delivers a customer whose type is involved, alongside the DataEvent fields.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.entity.Custom;

public class CustomTypeEvent extends DataEvent {
	public Custom custom;
}
