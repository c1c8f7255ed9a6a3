/*
 * Carries whether the Me tab's red mark should be refreshed.
 */
package com.alveza.sixapp.controller.event;

public class RedInFoClickEvent {
	public boolean refreshMeTabRed;
}
