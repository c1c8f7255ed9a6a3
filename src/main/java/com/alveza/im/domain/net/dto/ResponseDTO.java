/*
 * Plain response status with a code that defaults to 200 and a message, both exposed only through
 * getters.
 */
package com.alveza.im.domain.net.dto;

public class ResponseDTO {

    int code = 200;
    String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
