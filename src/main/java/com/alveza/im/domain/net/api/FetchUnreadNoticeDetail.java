/*
 * Declares a request for unread notification details, selected by noticeable id and type plus
 * user_id, and paged by page and limit query values.
 */
package com.alveza.im.domain.net.api;

import com.alveza.im.domain.net.WebAPIProtocol;
import com.alveza.im.domain.net.annotation.Query;
import com.alveza.im.domain.net.annotation.Req;

@Req(url = "/notifications/detail_unread")
public interface FetchUnreadNoticeDetail {

    WebAPIProtocol with(@Query("noticeable_id") long noticeable_id,@Query("noticeable_type") String type,
                        @Query("user_id") long userId,@Query("page") int page,@Query("limit") int limit);
}
