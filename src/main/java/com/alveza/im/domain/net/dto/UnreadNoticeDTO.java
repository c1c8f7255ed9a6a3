/*
 * Response holding unread notifications under data, along with a status code and a total count.
 */
package com.alveza.im.domain.net.dto;

import com.alveza.im.domain.entity.Notification;

import java.util.List;

public class UnreadNoticeDTO {
    public int code;
    public int total;
    public List<Notification> data;
}
