/*
 * Declares a POST to /users/reg_or_sign whose request body is a FreshUserDTO, the wrapper that
 * nests a FreshUser under its user field.
 */
package com.alveza.im.domain.net.api;

import com.alveza.im.domain.net.WebAPIProtocol;
import com.alveza.im.domain.net.annotation.Body;
import com.alveza.im.domain.net.annotation.Req;
import com.alveza.im.domain.net.dto.FreshUserDTO;

@Req(method = "POST", url = "/users/reg_or_sign")
public interface SignUp  extends WebAPIProtocol.API{

    WebAPIProtocol with(@Body FreshUserDTO userDTO);
}
