/*
 * Carries an Area in a field that hides DataEvent's Object data.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.entity.Area;

/**
 * 用来跟新城市
 */
public class CityEvent extends DataEvent {

    /**
     * A DataEvent reference still reads the separate, inherited Object field, not this one.
     */
    public Area data;

}
