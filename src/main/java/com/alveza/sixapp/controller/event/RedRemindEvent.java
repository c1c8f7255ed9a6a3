/*
 * Delivers red reminder data alongside the DataEvent fields.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.dto.RedRemindsDto;

public class RedRemindEvent extends DataEvent{
    public RedRemindsDto data;

    public RedRemindEvent() {
    }
}
