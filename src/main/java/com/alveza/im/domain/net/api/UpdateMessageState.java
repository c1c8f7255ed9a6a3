/*
 * Declares a PUT to /chat/messages whose body is a ChatDTO, which carries the sendId and receiveId
 * pair nested under a chat field.
 */
package com.alveza.im.domain.net.api;

import com.alveza.im.domain.net.WebAPIProtocol;
import com.alveza.im.domain.net.annotation.Body;
import com.alveza.im.domain.net.annotation.Req;
import com.alveza.im.domain.net.dto.ChatDTO;

@Req(method = "PUT", url = "/chat/messages")
public interface UpdateMessageState extends WebAPIProtocol.API {

    public WebAPIProtocol with(@Body ChatDTO dto);
}
