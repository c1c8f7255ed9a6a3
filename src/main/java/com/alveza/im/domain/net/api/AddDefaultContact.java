/*
 * Declares a deprecated GET endpoint for an agent; its single long argument fills the {SSOID}
 * placeholder of the URL template.
 */
package com.alveza.im.domain.net.api;

import com.alveza.im.domain.net.WebAPIProtocol;
import com.alveza.im.domain.net.annotation.Path;
import com.alveza.im.domain.net.annotation.Req;

@Req(method = "GET", url = "/agents/{SSOID}/add_default_contact")
@Deprecated
public interface AddDefaultContact extends WebAPIProtocol.API {

    WebAPIProtocol with(@Path("SSOID") long SSOID);
}
