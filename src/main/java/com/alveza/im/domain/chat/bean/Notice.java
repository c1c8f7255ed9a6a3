/*
 * Push envelope pairing a route string with the Notification it carries.
 */
package com.alveza.im.domain.chat.bean;

import com.alveza.im.domain.entity.Notification;

public class Notice {
    public Notification data;
    public String       route;

}
