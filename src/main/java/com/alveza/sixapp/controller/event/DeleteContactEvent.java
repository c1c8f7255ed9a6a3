/*
 * Names the recent chat contact to delete, as given to the constructor.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.im.bean.RecentContact;

public class DeleteContactEvent {

	public RecentContact contact;

	public DeleteContactEvent(RecentContact contact) {
		this.contact = contact;
	}
}
