/*
 * Delivers one insurance bean to subscribers alongside the DataEvent fields.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.entity.InsuranceBean;

public class AddInsuranceEvent extends DataEvent
{
	public InsuranceBean data;
}
