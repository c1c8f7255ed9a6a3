/*
 * Adds nothing to the base event: the list form stores only StateAdd and the entity count, and the
 * int form only the state.
 */
package com.alveza.sixapp.controller.event.NoticeEvent;

import com.alveza.sixapp.store.entity.NoticeEntity;

import java.util.List;

/**
 * 新版本更新提醒
 */

public class NoticeNewVersionEvent extends NoticeEvent{
    public NoticeNewVersionEvent(int state) {
        super(state);
    }

    public NoticeNewVersionEvent(List<NoticeEntity> noticeEntities) {
        super(noticeEntities);
    }
}
