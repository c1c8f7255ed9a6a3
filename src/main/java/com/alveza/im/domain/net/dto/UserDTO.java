/*
 * Response wrapper that nests a User under its user field, read through getUser.
 */
package com.alveza.im.domain.net.dto;

import com.alveza.im.domain.entity.User;

public class UserDTO {
    public User user;

    public User getUser() {
        return user;
    }
}
