/*
 * Event with the fixed code 8, carrying one Integer as its payload.
 */
package com.alveza.im.domain.chat;

public class UnreadChanged extends BaseEvent<Integer> {
    public UnreadChanged(Integer data) {
        super(8, "unread changed",data);
    }
}
