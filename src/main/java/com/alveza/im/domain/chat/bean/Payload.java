/*
 * Middle layer of Box, holding the Chat under the key payload.
 */
package com.alveza.im.domain.chat.bean;

public class Payload {
    public Chat payload;
}
