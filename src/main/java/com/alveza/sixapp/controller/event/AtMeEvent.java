/*
 * Delivers an at-list result together with a map of string headers.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.dto.AtListDTO;

import java.util.Map;

public class AtMeEvent extends DataEvent {
	public AtListDTO data;
	public Map<String, String> headers;
}
