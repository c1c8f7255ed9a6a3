/*
 * Delivers the insurance bean to delete alongside the DataEvent fields.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.entity.InsuranceBean;

public class DeleteInsureEvent extends DataEvent {
	public InsuranceBean data;
}
