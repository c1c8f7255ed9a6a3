/*
 * Selects a customer pager: PAGER_ALL_C is 0 and PAGER_REMIND_ is 1.
 */
package com.alveza.sixapp.controller.event;

public class CustomerPagerSelEvent {
	public static final int PAGER_ALL_C = 0;
	public static final int PAGER_REMIND_ = 1;
	public int pager;

	public CustomerPagerSelEvent(int pager) {
		this.pager = pager;
	}
}
