/*
 * Delivers function version data alongside the DataEvent fields.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.dto.FunctionVersionDTO;

public class FunctionVersionEvent extends DataEvent {
    public FunctionVersionDTO data;

    public FunctionVersionEvent() {
    }
}
