package com.alveza.im.bean;

/**
 * Answer of adding the default contact (the service agent) to a user's contacts.
 */
public class DefaultContact {
    public int code = 200;
    public String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
