/*
 * Reward-card notice event. The list constructor sorts the entities by startTime, then keeps that
 * list and derives coupons from it through NoticeEntity.getCoupons.
 */
package com.alveza.sixapp.controller.event.NoticeEvent;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.store.entity.NoticeEntity;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 奖励卡片的通知，按开始时间排序
 */

public class NoticeRewardCardEvent extends NoticeEvent{
    
    public List<NoticeEntity> mNoticeEntities;

    /**
     * Also used by NoticeNewPopupEvent to read old-format popup content that has no type field.
     */
    public static class Coupon{
        @SerializedName("img_url")
        public String imgUrl;
        @SerializedName("link_url")
        public String linkUrl;
    }

    public List<Coupon> mCoupons;

    public NoticeRewardCardEvent(int state) {
        super(state);
    }

    public NoticeRewardCardEvent(List<NoticeEntity> noticeEntities) {
        super(noticeEntities);
        // Collections.sort reorders the caller's list itself, so the caller's reference,
        // mNoticeEntities and the input to getCoupons all share the startTime ordering.
        Collections.sort(noticeEntities, new Comparator<NoticeEntity>() {
            @Override
            public int compare(NoticeEntity lhs, NoticeEntity rhs) {
                return (int) (lhs.startTime - rhs.startTime);
            }
        });
        mNoticeEntities = noticeEntities;
        mCoupons = NoticeEntity.getCoupons(noticeEntities);
    }
}
