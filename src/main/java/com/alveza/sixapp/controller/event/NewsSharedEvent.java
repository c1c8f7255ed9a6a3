/*
 * Carries a NewsShared entity as its public data payload on top of DataEvent.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.entity.NewsShared;

public class NewsSharedEvent extends DataEvent {
    public NewsShared data;
}
