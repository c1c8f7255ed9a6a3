/*
 * Response holding unread user messages under data. list converts each one into a Message on the
 * given channel and returns an empty list when data is null or empty.
 */
package com.alveza.im.domain.net.dto;

import com.alveza.im.domain.entity.Message;

import java.util.ArrayList;
import java.util.List;

public class UnreadMsgDTO {
    public int code = 200;
    public int total;
    public List<MsgOfUserDTO> data;

    public List<Message> list(String channel){
        List<Message> list=new ArrayList<>();
        if(data!=null&&data.size()>0){
            for(MsgOfUserDTO dto:data){
                list.add(dto.toMessage(channel));
            }
        }
        return list;
    }
}
