/*
 * Holds poster entries produced by NoticeEntity.getNewPosterInforms, the same conversion
 * NoticeNewPosterEvent uses. The two events therefore share a payload shape and differ only in
 * class and in the dispatch key that creates them.
 */
package com.alveza.sixapp.controller.event.NoticeEvent;

import com.alveza.sixapp.data.net.dto.NoticePosterJinjuDTO;
import com.alveza.sixapp.store.entity.NoticeEntity;

import java.util.List;

/**
 * INMAGE 金句入口开启通知
 */

public class NoticeNewJinjuEvent extends NoticeEvent{
    public List<NoticePosterJinjuDTO> noticePosterDTO ;

    public NoticeNewJinjuEvent(int state) {
        super(state);
    }

    public NoticeNewJinjuEvent(List<NoticeEntity> noticeEntities) {
        super(noticeEntities);
        noticePosterDTO = NoticeEntity.getNewPosterInforms(noticeEntities);
    }
}
