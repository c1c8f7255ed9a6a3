/*
 * Delivers an insurance bean alongside the DataEvent fields.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.entity.InsuranceBean;

public class InsureListEvent extends DataEvent {
	public InsuranceBean data;
}
