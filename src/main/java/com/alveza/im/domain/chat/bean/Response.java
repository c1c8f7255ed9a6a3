/*
 * Reply envelope pairing a numeric id with a Body of code and msg.
 */
package com.alveza.im.domain.chat.bean;

public class Response {

    public int id;
    public Body body;
}
