/*
 * Declares a GET request for the gate of a given uuid, with the uuid filling the {uuid} URL
 * placeholder.
 */
package com.alveza.im.domain.net.api;

import com.alveza.im.domain.net.WebAPIProtocol;
import com.alveza.im.domain.net.annotation.Path;
import com.alveza.im.domain.net.annotation.Req;

@Req(method = "GET", url = "/pomelo/{uuid}/gate")
public interface FetchChatServerEntry  extends WebAPIProtocol.API{

    WebAPIProtocol with(@Path("uuid") String uuid);
}
