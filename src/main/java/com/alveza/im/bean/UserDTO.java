package com.alveza.im.bean;

/**
 * Sign-up answer of POST /users/reg_or_sign: {"user": {...}}.
 */
public class UserDTO {
    public User user;

    public User getUser() {
        return user;
    }
}
