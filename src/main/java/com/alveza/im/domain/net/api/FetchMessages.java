/*
 * Declares a paged request for the messages of chat {uuid}, with receiveId, limit and page sent as
 * query values; the @Req annotation sets only the URL.
 */
package com.alveza.im.domain.net.api;

import com.alveza.im.domain.net.WebAPIProtocol;
import com.alveza.im.domain.net.annotation.Path;
import com.alveza.im.domain.net.annotation.Query;
import com.alveza.im.domain.net.annotation.Req;

@Req(url = "/chat/{uuid}/messages")
public interface FetchMessages extends WebAPIProtocol.API{
    WebAPIProtocol with(@Path("uuid") String uuid, @Query("receiveId") String receiveId, @Query("limit") int limit, @Query("page") int page);
}
