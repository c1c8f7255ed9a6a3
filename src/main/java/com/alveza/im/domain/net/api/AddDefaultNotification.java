/*
 * Declares a POST endpoint for an agent, taking the {SSOID} path value and a raw string that is
 * sent as the request body.
 */
package com.alveza.im.domain.net.api;

import com.alveza.im.domain.net.WebAPIProtocol;
import com.alveza.im.domain.net.annotation.Body;
import com.alveza.im.domain.net.annotation.Path;
import com.alveza.im.domain.net.annotation.Req;

@Req(method = "POST", url = "/agents/{SSOID}/add_default_notification")
public interface AddDefaultNotification {

    WebAPIProtocol with(@Path("SSOID") long SSOID, @Body String body);
}
