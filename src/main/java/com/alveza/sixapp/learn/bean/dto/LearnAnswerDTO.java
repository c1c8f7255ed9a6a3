/*
 * Response wrapper whose unannotated data field holds one LearnAnswer.
 */
package com.alveza.sixapp.learn.bean.dto;

import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.learn.bean.LearnAnswer;

public class LearnAnswerDTO extends BaseResponse {
    public LearnAnswer data;
}
