/*
 * Wraps a list of unsold customers, storing the reference it was given unchanged.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.entity.Custom;

import java.util.List;

public class UnsoldCustomListEvent {
	public UnsoldCustomListEvent(List<Custom> customs) {
		unsoldCustoms = customs;
	}

	public List<Custom> unsoldCustoms;
}
