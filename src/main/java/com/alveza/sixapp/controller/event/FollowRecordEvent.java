/*
 * Delivers follow records alongside the DataEvent fields.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.dto.FollowsDTO;

public class FollowRecordEvent extends DataEvent {
	public FollowsDTO data;
}
