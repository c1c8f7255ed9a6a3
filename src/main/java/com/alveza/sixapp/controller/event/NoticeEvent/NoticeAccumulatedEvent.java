/*
 * Builds an accumulated-earnings notice event, either from a bare state or from stored entities.
 * Built from entities, it keeps the inherited count and pulls a message from each entity's JSON
 * content into accumulatedList.
 */
package com.alveza.sixapp.controller.event.NoticeEvent;

import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.data.net.dto.NoticeAccumulatedDTO;
import com.alveza.sixapp.store.entity.NoticeEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 累计收益入口开启通知
 */

public class NoticeAccumulatedEvent extends NoticeEvent{
    public List<NoticeAccumulatedDTO> accumulatedList;

    public NoticeAccumulatedEvent(int state) {
        super(state);
    }

    /**
     * Entities with empty content, with content that is not a JSON object, or with no msg key add
     * nothing, so accumulatedList can be shorter than count. With three entities where one lacks
     * msg, count is 3 and the list holds 2.
     */
    public NoticeAccumulatedEvent(List<NoticeEntity> noticeEntities) {
        super(noticeEntities);
        accumulatedList = new ArrayList<>();
        for(NoticeEntity noticeEntity : noticeEntities){
            if(StringUtils.isNotEmpty(noticeEntity.content)){
                try {
                    JSONObject object = new JSONObject(noticeEntity.content);
                    if(object.has("msg")){
                        String msg = object.optString("msg");
                        NoticeAccumulatedDTO accumulatedDTO = new NoticeAccumulatedDTO();
                        accumulatedDTO.noticeId = noticeEntity.noticeId;
                        accumulatedDTO.msg = msg;
                        accumulatedList.add(accumulatedDTO);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

    }
}
