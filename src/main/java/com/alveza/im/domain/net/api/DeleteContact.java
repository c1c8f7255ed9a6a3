/*
 * Declares a DELETE request on a contact resource: the uuid fills the {uuid} placeholder of the
 * URL, and receiveId is sent as a query parameter.
 */
package com.alveza.im.domain.net.api;

import com.alveza.im.domain.net.WebAPIProtocol;
import com.alveza.im.domain.net.annotation.Path;
import com.alveza.im.domain.net.annotation.Query;
import com.alveza.im.domain.net.annotation.Req;

@Req(method = "DELETE", url = "/contacts/{uuid}")
public interface DeleteContact extends WebAPIProtocol.API{

    WebAPIProtocol with(@Path("uuid") String uuid, @Query("receiveId") String receiveId);
}
