/*
 * Adds no payload of its own: the list constructor keeps only the entity count, and the state
 * constructor keeps only the state.
 */
package com.alveza.sixapp.controller.event.NoticeEvent;

import com.alveza.sixapp.store.entity.NoticeEntity;

import java.util.List;

/**
 * 新文章的通知
 */

public class NoticeNewAritcleEvent extends NoticeEvent{
    public NoticeNewAritcleEvent(int state) {
        super(state);
    }

    public NoticeNewAritcleEvent(List<NoticeEntity> noticeEntities) {
        super(noticeEntities);
    }
}
