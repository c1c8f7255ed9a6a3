/*
 * Contract for storing, removing and looking up notifications by primary key, by noticeable id and
 * type, or by channel, plus paged listing and unread counts.
 */
package com.alveza.im.domain.repository;

import com.alveza.im.domain.entity.NoticeableType;
import com.alveza.im.domain.entity.Notification;

import java.util.List;
import java.util.Map;

public interface NotificationRepository {

    void save(Notification notification);

    void save(List<Notification> notificationList);

    void delete(String notificationPrimaryKey);

    Notification get(String notificationPrimaryKey);

    Notification getByNoticeable(long noticeableId, NoticeableType noticeableType);

    Notification getByChannel(String channel);

    /**
     * 按顺序获取客服和公众号的notification列表
     */
    List<Notification> fetchNotification(int page, int size);

    /**
     * Both count methods return counts per string key rather than a single total.
     */
    Map<String, Integer> countUnreadMessageNotifications();

    Map<String, Integer> countUnreadNotifications();
}
