/*
 * Alert notice event that keeps the passed entity list itself rather than building anything from
 * it. When built from a state alone, getNotices returns null.
 */
package com.alveza.sixapp.controller.event.NoticeEvent;

import com.alveza.sixapp.store.entity.NoticeEntity;

import java.util.List;

/**
 * 浮层预警（弹窗）的通知
 */

public class NoticeAlertEvent extends NoticeEvent{

    private List<NoticeEntity> notices;

    public NoticeAlertEvent(int state) {
        super(state);
    }

    public List<NoticeEntity> getNotices() {
        return notices;
    }

    public NoticeAlertEvent(List<NoticeEntity> noticeEntities) {
        super(noticeEntities);
        this.notices = noticeEntities;
    }
}
