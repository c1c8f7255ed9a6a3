/*
 * Data event whose only payload is a SharedCount in a public field.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.entity.SharedCount;

public class ShareCountEvent extends DataEvent{

    public SharedCount data;

    public ShareCountEvent() {
    }
}
