/*
 * Builds a wallet notice event for uneffective amounts, either from a bare state or from stored
 * entities. From entities it keeps the count and collects each entity's JSON msg value, paired
 * with its noticeId, into uneffectiveList.
 */
package com.alveza.sixapp.controller.event.NoticeEvent;

import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.data.net.dto.NoticeUneffectiveDTO;
import com.alveza.sixapp.store.entity.NoticeEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钱包未生效的通知
 */

public class NoticeUneffectiveEvent extends NoticeEvent{
    public List<NoticeUneffectiveDTO> uneffectiveList;

    public NoticeUneffectiveEvent(int state) {
        super(state);
    }

    /**
     * Empty content, content that is not a JSON object, or a missing msg key skip the entity, so
     * uneffectiveList can be shorter than count. Two entities with one lacking msg give count 2
     * and one DTO.
     */
    public NoticeUneffectiveEvent(List<NoticeEntity> noticeEntities) {
        super(noticeEntities);
        uneffectiveList = new ArrayList<>();
        for(NoticeEntity noticeEntity : noticeEntities){
            String content = noticeEntity.content;
            if(StringUtils.isNotEmpty(content)){
                try {
                    JSONObject object = new JSONObject(content);
                    if(object.has("msg")){
                        String msg = object.optString("msg");
                        NoticeUneffectiveDTO dto = new NoticeUneffectiveDTO();
                        dto.noticeId = noticeEntity.noticeId;
                        dto.msg = msg;
                        uneffectiveList.add(dto);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

    }
}
