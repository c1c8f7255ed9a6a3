/*
 * Renewal notice event that keeps the raw entity list. getData is a static helper that parses a
 * content string into NoticeRenewalDTO.Data through GsonUtils and needs no instance.
 */
package com.alveza.sixapp.controller.event.NoticeEvent;

import com.alveza.base.util.GsonUtils;
import com.alveza.sixapp.data.net.dto.NoticeRenewalDTO;
import com.alveza.sixapp.store.entity.NoticeEntity;

import java.util.List;

/**
 * 续期通知
 */
public class NoticeRenewalEvent extends NoticeEvent{

    public List<NoticeEntity> mNoticeEntities;
    public NoticeRenewalEvent(int state) {
        super(state);
    }

    public static NoticeRenewalDTO.Data getData(String data) {
        return GsonUtils.fromJson(data, NoticeRenewalDTO.Data.class);
    }

    public NoticeRenewalEvent(List<NoticeEntity> noticeEntities) {
        super(noticeEntities);
        mNoticeEntities = noticeEntities;
    }
}
