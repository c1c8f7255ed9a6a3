/*
 * Request body carrying a single notification token; it is sent as the body of the PUT to
 * /notifications/read.
 */
package com.alveza.im.domain.net.dto;

public class NotificationTokenDTO {
    public String token;

    public NotificationTokenDTO(String token) {
        this.token = token;
    }
}
