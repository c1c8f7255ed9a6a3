/*
 * Has no constructor, so data and state are assigned after the event is created.
 */
package com.alveza.sixapp.custom.event;

import com.alveza.sixapp.controller.event.DataEvent;
import com.alveza.sixapp.custom.entity.Insurance;

public class InsuranceAddEvent extends DataEvent {
    public Insurance data;
}
