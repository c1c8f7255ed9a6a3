/*
 * Holds nothing beyond the inherited fields; built from entities it records StateAdd and their
 * number, and nothing else.
 */
package com.alveza.sixapp.controller.event.NoticeEvent;

import com.alveza.sixapp.store.entity.NoticeEntity;

import java.util.List;

/**
 * 新线索的通知
 */

public class NoticeNewClueEvent extends NoticeEvent{
    public NoticeNewClueEvent(int state) {
        super(state);
    }

    public NoticeNewClueEvent(List<NoticeEntity> noticeEntities) {
        super(noticeEntities);
    }
}
