/*
 * Response wrapper for an answer list whose phone values must be decrypted after parsing.
 */
package com.alveza.sixapp.learn.bean.dto;

import com.alveza.base.util.DESEncryptUtils;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.learn.bean.LearnAnswer;
import com.alveza.sixapp.learn.bean.LearnAnswersList;

public class LearnAnswersDTO extends BaseResponse {
    public LearnAnswersList data;

    /**
     * Decrypts each non-null phone in place with DESEncryptUtils and does nothing when data is
     * null. Run it once per parsed response, because a second call would decrypt text that is
     * already plain.
     */
    public void decryptPhone(){
        if(data == null) return;

        for (LearnAnswer item : data.answers){
            if(item.phone != null){
                item.phone = DESEncryptUtils.decrypt(item.phone);
            }
        }
    }

}
