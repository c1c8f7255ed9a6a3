/*
 * Holds a numeric code and a text msg, used as the body of a Response.
 */
package com.alveza.im.domain.chat.bean;

public class Body {
    public int    code;
    public String msg;
}
