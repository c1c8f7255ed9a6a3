/*
 * Carries the me-menu entries that NoticeEntity.getMeNotices derives from the entities, alongside
 * the inherited state and count. When built from a state alone, noticeMeMenuDtos is null.
 */
package com.alveza.sixapp.controller.event.NoticeEvent;

import com.alveza.sixapp.data.net.dto.NoticeMeMenuDto;
import com.alveza.sixapp.store.entity.NoticeEntity;

import java.util.List;

/**
 * 我，新功能开启通知
 */

public class NoticeNewFeatureEvent extends NoticeEvent{
    public List<NoticeMeMenuDto> noticeMeMenuDtos;

    public NoticeNewFeatureEvent(int state) {
        super(state);
    }

    public NoticeNewFeatureEvent(List<NoticeEntity> noticeEntities) {
        super(noticeEntities);
        noticeMeMenuDtos = NoticeEntity.getMeNotices(noticeEntities);
    }
}
