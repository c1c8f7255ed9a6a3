/*
 * Declares GET requests for the notifications of a numeric id. One form passes no paging, and the
 * other adds page and limit as query values.
 */
package com.alveza.im.domain.net.api;

import com.alveza.im.domain.net.WebAPIProtocol;
import com.alveza.im.domain.net.annotation.Path;
import com.alveza.im.domain.net.annotation.Query;
import com.alveza.im.domain.net.annotation.Req;

@Req(method = "GET", url = "/notifications/{id}")
public interface FetchNotifications extends WebAPIProtocol.API {

    WebAPIProtocol with(@Path("id") long id);

    WebAPIProtocol with(@Path("id") long id, @Query("page") int page, @Query("limit") int limit);

}
