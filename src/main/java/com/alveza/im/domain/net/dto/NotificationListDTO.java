/*
 * Response holding a page of notifications and their total count.
 */
package com.alveza.im.domain.net.dto;

import com.alveza.im.domain.entity.Notification;

import java.util.List;

public class NotificationListDTO {

    public List<Notification> notifications;
    public int total;

    public List<Notification> getNotifications() {
        // The getter rewrites badges in place, so each call changes the same Notification objects,
        // and a second call finds no zeros left.
        for (Notification notification : notifications) {
            // a zero badge is marked with Integer.MIN_VALUE
            if (notification.badge == 0) {
                notification.badge = Integer.MIN_VALUE;
            }
        }
        return notifications;
    }

    public int getTotal() {
        return total;
    }
}
