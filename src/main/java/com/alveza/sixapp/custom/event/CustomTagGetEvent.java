/*
 * Has no constructor, so data and the inherited state must be assigned after the event is created.
 */
package com.alveza.sixapp.custom.event;

import com.alveza.sixapp.controller.event.DataEvent;
import com.alveza.sixapp.dto.CustomTagDTO;

public class CustomTagGetEvent  extends DataEvent{
    public CustomTagDTO data;
}
