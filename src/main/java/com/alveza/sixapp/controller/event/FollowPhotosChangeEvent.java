/*
 * Delivers changed follow photos alongside the DataEvent fields.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.entity.FollowPhotos;

public class FollowPhotosChangeEvent extends DataEvent {
	public FollowPhotos data;
}
