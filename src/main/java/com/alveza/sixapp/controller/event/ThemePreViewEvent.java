/*
 * Carries a ThemePreview in a field hiding the inherited Object data.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.entity.ThemePreview;

public class ThemePreViewEvent extends DataEvent {
    public ThemePreview data;

}
