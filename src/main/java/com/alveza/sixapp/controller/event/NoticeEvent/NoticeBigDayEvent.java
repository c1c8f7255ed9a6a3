/*
 * Adds no fields: the list constructor records only StateAdd and the entity count, and the int
 * constructor records only the state.
 */
package com.alveza.sixapp.controller.event.NoticeEvent;

import com.alveza.sixapp.store.entity.NoticeEntity;

import java.util.List;

/**
 * 今天目标的签名考核通知
 */

public class NoticeBigDayEvent extends NoticeEvent{
    public NoticeBigDayEvent(int state) {
        super(state);
    }

    public NoticeBigDayEvent(List<NoticeEntity> noticeEntities) {
        super(noticeEntities);
    }
}
