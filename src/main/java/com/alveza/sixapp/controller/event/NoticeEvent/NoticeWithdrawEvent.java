/*
 * Builds a withdrawal notice event, either from a bare state or from entities. From entities it
 * stores the count and collects a DTO holding noticeId and the JSON msg value for each entity
 * whose content has a msg key.
 */
package com.alveza.sixapp.controller.event.NoticeEvent;

import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.data.net.dto.NoticeWithdrawDTO;
import com.alveza.sixapp.store.entity.NoticeEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钱包提现的通知
 */

public class NoticeWithdrawEvent extends NoticeEvent{
    public List<NoticeWithdrawDTO> withdrawList;

    public NoticeWithdrawEvent(int state) {
        super(state);
    }

    /**
     * Entities with empty content, content that is not a JSON object, or no msg key are skipped,
     * so withdrawList may hold fewer items than count. Four entities with one invalid give count 4
     * and three DTOs.
     */
    public NoticeWithdrawEvent(List<NoticeEntity> noticeEntities) {
        super(noticeEntities);
        withdrawList = new ArrayList<>();
        for(NoticeEntity noticeEntity : noticeEntities){
            if(StringUtils.isNotEmpty(noticeEntity.content)){
                try {
                    JSONObject object = new JSONObject(noticeEntity.content);
                    if(object.has("msg")){
                        String msg = object.optString("msg");
                        NoticeWithdrawDTO withdrawDTO = new NoticeWithdrawDTO();
                        withdrawDTO.noticeId = noticeEntity.noticeId;
                        withdrawDTO.msg = msg;
                        withdrawList.add(withdrawDTO);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

    }
}
