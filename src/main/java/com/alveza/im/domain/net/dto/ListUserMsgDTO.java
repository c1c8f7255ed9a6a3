/*
 * Response holding a user's messages. list turns each entry into a Message stamped with the given
 * channel; when messages is null, it returns an empty list.
 */
package com.alveza.im.domain.net.dto;

import com.alveza.im.domain.entity.Message;

import java.util.ArrayList;
import java.util.List;

public class ListUserMsgDTO {
    public int code;
    public int total;
    public List<MsgOfUserDTO> messages;

    public List<Message> list(String channel){
        List<Message> list=new ArrayList<>();
        if(messages!=null){
            for(MsgOfUserDTO dto:messages){
                list.add(dto.toMessage(channel));
            }
        }
        return list;
    }
}
