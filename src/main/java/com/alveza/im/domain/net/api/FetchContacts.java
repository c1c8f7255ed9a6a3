/*
 * Declares GET requests for a uuid's contacts in two forms: one pages through them with page and
 * limit query values, and the other passes a single contact query value.
 */
package com.alveza.im.domain.net.api;

import com.alveza.im.domain.net.WebAPIProtocol;
import com.alveza.im.domain.net.annotation.Path;
import com.alveza.im.domain.net.annotation.Query;
import com.alveza.im.domain.net.annotation.Req;

@Req(method = "GET", url = "/contacts/{uuid}")
public interface FetchContacts extends WebAPIProtocol.API {

    WebAPIProtocol with(@Path("uuid") String uuid, @Query("page") int page, @Query("limit") int limit);

    WebAPIProtocol with(@Path("uuid") String uuid, @Query("contact") String contact);
}
