/*
 * Wraps one Follow record; the record may be null, since nothing checks it.
 */
package com.alveza.sixapp.custom.event;

import com.alveza.sixapp.custom.entity.Follow;

public class CustomGetFollowEvent {

    public Follow follow;

    public CustomGetFollowEvent(Follow follow) {
        this.follow = follow;

    }
}
