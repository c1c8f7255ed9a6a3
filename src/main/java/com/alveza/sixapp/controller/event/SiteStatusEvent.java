/*
 * Data event carrying a SiteStatusDTO and an int type, both public and unset by the constructor.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.data.net.dto.SiteStatusDTO;

public class SiteStatusEvent extends DataEvent {

    public SiteStatusDTO data;
    public int type;

    public SiteStatusEvent() {
    }
}
