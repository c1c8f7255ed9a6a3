/*
 * Event carrying one ActivityInfo in its public data field.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.entity.ActivityInfo;

public class ActivityInfoEvent extends DataEvent {
    public ActivityInfo data;
}
