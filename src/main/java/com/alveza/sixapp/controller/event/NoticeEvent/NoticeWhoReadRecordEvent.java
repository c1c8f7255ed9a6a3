/*
 * Keeps the entity list privately and answers hasNotices by checking that it is non-null and
 * non-empty. An event built from a state alone therefore reports false, and so does one built from
 * an empty list.
 */
package com.alveza.sixapp.controller.event.NoticeEvent;

import com.alveza.sixapp.store.entity.NoticeEntity;

import java.util.List;

/**
 *谁读过我通知
 */

public class NoticeWhoReadRecordEvent extends NoticeEvent{

    public NoticeWhoReadRecordEvent(int state) {
        super(state);
    }

    private boolean hasNotices;
    private List<NoticeEntity> mNoticeEntities;

    public boolean hasNotices(){
        return mNoticeEntities != null && !mNoticeEntities.isEmpty();
    }

    public NoticeWhoReadRecordEvent(List<NoticeEntity> noticeEntities) {
        super(noticeEntities);
        mNoticeEntities = noticeEntities;
    }
}
