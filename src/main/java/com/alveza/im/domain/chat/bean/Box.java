/*
 * Outer wrapper: its body holds a Payload, which in turn holds a Chat.
 */
package com.alveza.im.domain.chat.bean;

public class Box {
    public Payload body;
}
