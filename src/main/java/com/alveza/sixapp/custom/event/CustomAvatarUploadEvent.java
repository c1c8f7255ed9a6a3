/*
 * Carries only the state value inherited from DataEvent, which the constructor sets, to report the
 * result of an avatar upload.
 */
package com.alveza.sixapp.custom.event;

import com.alveza.sixapp.controller.event.DataEvent;

public class CustomAvatarUploadEvent  extends DataEvent{
    public CustomAvatarUploadEvent(int state) {
        this.state = state;
    }
}
