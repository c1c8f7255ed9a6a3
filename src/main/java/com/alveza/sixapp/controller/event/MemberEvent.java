/*
 * Delivers member center data alongside the DataEvent fields.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.entity.MemberCenterBean;

public class MemberEvent extends DataEvent {
	public MemberCenterBean data;
}
