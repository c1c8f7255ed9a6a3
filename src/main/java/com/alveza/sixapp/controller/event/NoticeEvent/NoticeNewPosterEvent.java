/*
 * Holds poster entries from NoticeEntity.getNewPosterInforms next to the inherited state and
 * count. When built from a state alone, noticePosterDTO stays null.
 */
package com.alveza.sixapp.controller.event.NoticeEvent;

import com.alveza.sixapp.data.net.dto.NoticePosterJinjuDTO;
import com.alveza.sixapp.store.entity.NoticeEntity;

import java.util.List;

/**
 * INMAGE New Poster 入口开启通知
 */

public class NoticeNewPosterEvent extends NoticeEvent{
    public List<NoticePosterJinjuDTO> noticePosterDTO ;

    public NoticeNewPosterEvent(int state) {
        super(state);
    }

    public NoticeNewPosterEvent(List<NoticeEntity> noticeEntities) {
        super(noticeEntities);
        noticePosterDTO = NoticeEntity.getNewPosterInforms(noticeEntities);
    }
}
