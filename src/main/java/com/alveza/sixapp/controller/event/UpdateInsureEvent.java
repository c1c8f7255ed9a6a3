/*
 * Carries an insurance bean and declares codes for add (1), delete (2) and update (3).
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.entity.InsuranceBean;

public class UpdateInsureEvent extends DataEvent {

	public static final int EVENT_ADD = 1;
	public static final int EVENT_DELETE = 2;
	public static final int EVENT_UPDATE = 3;

	public InsuranceBean data;
}
