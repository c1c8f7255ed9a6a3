/*
 * Event carrying a whole ActivityInfoDTO response in its data field.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.data.net.dto.ActivityInfoDTO;

public class ActivityListEvent extends DataEvent{
    public ActivityInfoDTO data;
}
