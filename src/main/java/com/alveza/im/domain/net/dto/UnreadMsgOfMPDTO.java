/*
 * Response holding unread media publicity messages. list converts each one with the caller's
 * channel and sender id, because MsgOfMPDTO carries no sender of its own. It returns an empty list
 * when data is null or empty.
 */
package com.alveza.im.domain.net.dto;

import com.alveza.im.domain.entity.Message;

import java.util.ArrayList;
import java.util.List;

public class UnreadMsgOfMPDTO {
    public int code = 200;
    public int total;
    public List<MsgOfMPDTO> data;

    public List<Message> list(String channel, String sendId) {
        List<Message> list = new ArrayList<>();
        if (data != null && data.size() > 0) {
            for (MsgOfMPDTO dto : data) {
                list.add(dto.toMessage(channel, sendId));
            }
        }
        return list;
    }
}
