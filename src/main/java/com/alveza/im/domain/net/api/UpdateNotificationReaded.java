/*
 * Declares a PUT to /notifications/read whose body is a NotificationTokenDTO, so the request
 * carries a single token field.
 */
package com.alveza.im.domain.net.api;

import com.alveza.im.domain.net.WebAPIProtocol;
import com.alveza.im.domain.net.annotation.Body;
import com.alveza.im.domain.net.annotation.Req;
import com.alveza.im.domain.net.dto.NotificationTokenDTO;

@Req(method = "PUT", url = "/notifications/read")
public interface UpdateNotificationReaded {

    WebAPIProtocol with(@Body NotificationTokenDTO notificationToken);
}
