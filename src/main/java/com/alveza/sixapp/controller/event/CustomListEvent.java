/*
 * Delivers a customer list bean alongside the DataEvent fields.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.entity.CustomListBean;

public class CustomListEvent extends DataEvent {
	public CustomListBean data;
}
