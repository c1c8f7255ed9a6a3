/*
 * A field-less signal that the customer list has changed.
 */
package com.alveza.sixapp.controller.event;

public class CustomerListChangeEvent {
	public CustomerListChangeEvent() {

	}
}
