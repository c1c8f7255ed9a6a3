/*
 * Pairs an insurance bean with an action code for update, add or delete.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.entity.InsuranceBean;

public class InsureChangeEvent {

	public static final int ACTION_UPDATE = 0;
	public static final int ACTION_ADD = 2;
	public static final int INSURE_DELETE = 3;

	/**
	 * Defaults to ACTION_UPDATE, so senders set action only for add or delete.
	 */
	public int action = ACTION_UPDATE;
	public InsuranceBean insure;

}
