/*
 * Delivers the customer to delete alongside the DataEvent fields.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.entity.Custom;

public class DeleteCustomEvent extends DataEvent {
	public Custom data;
}
