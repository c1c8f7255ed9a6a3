/*
 * Declares a GET request for the unread messages of chat {uuid}, paged by limit and page query
 * values; the arguments take limit before page.
 */
package com.alveza.im.domain.net.api;

import com.alveza.im.domain.net.WebAPIProtocol;
import com.alveza.im.domain.net.annotation.Path;
import com.alveza.im.domain.net.annotation.Query;
import com.alveza.im.domain.net.annotation.Req;

@Req(method = "GET", url = "/chat/{uuid}/unread_messages")
public interface FetchUnreadMessage  extends WebAPIProtocol.API {
    WebAPIProtocol with(@Path("uuid") String uuid, @Query("limit") int limit, @Query("page") int page);
}
