/*
 * Carries only the inherited state and count; the list constructor stores no entities and parses
 * no content.
 */
package com.alveza.sixapp.controller.event.NoticeEvent;

import com.alveza.sixapp.store.entity.NoticeEntity;

import java.util.List;

/**
 * 专家观点的更新通知
 */

public class NoticeExpertEvent extends NoticeEvent{
    public NoticeExpertEvent(int state) {
        super(state);
    }

    public NoticeExpertEvent(List<NoticeEntity> noticeEntities) {
        super(noticeEntities);
    }
}
