/*
 * Adds no state of its own; its two constructors pass either a count or a list of notice entities
 * straight to NoticeEvent.
 */
package com.alveza.sixapp.controller.event.NoticeEvent;

import com.alveza.sixapp.store.entity.NoticeEntity;

import java.util.List;

public class NoticeNewIdvEvent extends NoticeEvent
{

    public NoticeNewIdvEvent(int num) {
        super(num);
    }

    public NoticeNewIdvEvent(List<NoticeEntity> notices) {
        super(notices);
    }
}
