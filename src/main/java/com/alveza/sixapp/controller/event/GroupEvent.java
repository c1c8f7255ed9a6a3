/*
 * Carries a Group in a field hiding the inherited Object data.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.entity.Group;

public class GroupEvent extends DataEvent {
    public Group data;
}
