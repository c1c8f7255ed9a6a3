/*
 * Request body that nests a FreshUser under its user field.
 */
package com.alveza.im.domain.net.dto;

import com.alveza.im.domain.entity.FreshUser;

public class FreshUserDTO {
    public FreshUser user;

    public FreshUserDTO(FreshUser user) {
        this.user = user;
    }
}
