/*
 * Builds a DRP notice event whose goodNews list comes from NoticeEntity.getDrpNews. With the
 * state-only constructor, goodNews stays null.
 */
package com.alveza.sixapp.controller.event.NoticeEvent;

import com.alveza.sixapp.store.entity.NoticeEntity;

import java.util.List;

/**
 * DRP活动的通知
 */

public class NoticeDrpEvent extends NoticeEvent{
    public List<String> goodNews;

    public NoticeDrpEvent(int state) {
        super(state);
    }

    public NoticeDrpEvent(List<NoticeEntity> noticeEntities) {
        super(noticeEntities);
        goodNews = NoticeEntity.getDrpNews(noticeEntities);

    }
}
