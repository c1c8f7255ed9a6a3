/*
 * Delivers a customer archives bean alongside the DataEvent fields.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.entity.CustomArchivesBean;

public class CustomerArchivesEvent extends DataEvent {
	public CustomArchivesBean data;
}
