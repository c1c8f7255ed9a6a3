/*
 * Data event whose only payload is a StandTheme in a public field.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.entity.StandTheme;

public class ThemeCurrentEvent extends DataEvent {

    public StandTheme data;
}
