/*
 * DataEvent whose own Area data field hides the inherited Object data field.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.entity.Area;

public class AreaEvent extends DataEvent {

    public Area data;

}
