/*
 * Declares GET requests for a user's unread notifications, keyed by the user_id query value, with
 * a second form that adds limit and page.
 */
package com.alveza.im.domain.net.api;

import com.alveza.im.domain.net.WebAPIProtocol;
import com.alveza.im.domain.net.annotation.Query;
import com.alveza.im.domain.net.annotation.Req;

@Req(method = "GET", url = "/notifications/unread")
public interface FetchUnreadNotice {
    WebAPIProtocol with(@Query("user_id") long userId);
    WebAPIProtocol with(@Query("user_id") long userId, @Query("limit") int limt, @Query("page") int page);
}
