/*
 * Declares requests for sent media publicity posters; @Req gives only the URL here. One form pages
 * by publicity id with page and size, and the other passes maxSendDate with a size.
 */
package com.alveza.im.domain.net.api;

import com.alveza.im.domain.net.WebAPIProtocol;
import com.alveza.im.domain.net.annotation.Query;
import com.alveza.im.domain.net.annotation.Req;

@Req(url = "/mp/media_publicity_poster/sended")
public interface FetchMPGroupMessages {
    WebAPIProtocol with(@Query("mediaPublicityId") long mediaPublicityId,@Query("page") int page,@Query("size") int size);
    WebAPIProtocol with(@Query("maxSendDate") String maxSendDate, int size);
}
