/*
 * Notice event that also holds article notices. The list constructor fills noticeList through
 * NoticeEntity.getArticleNotices after the superclass gets the entities. The msgType constructor
 * leaves noticeList null, so readers must check it before use.
 */
package com.alveza.sixapp.controller.event.NoticeEvent;

import com.alveza.sixapp.data.net.dto.NoticeArticleBeReadDTO;
import com.alveza.sixapp.store.entity.NoticeEntity;

import java.util.List;

public class NoticeArticleReadEvent extends NoticeEvent {
    public List<NoticeArticleBeReadDTO> noticeList;

    public NoticeArticleReadEvent(int msgType) {
        super(msgType);
    }

    public NoticeArticleReadEvent(List<NoticeEntity> noticeEntityList) {
        super(noticeEntityList);
        noticeList = NoticeEntity.getArticleNotices(noticeEntityList);
    }
}
