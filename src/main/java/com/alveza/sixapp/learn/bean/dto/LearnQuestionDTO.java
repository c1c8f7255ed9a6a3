/*
 * Response wrapper whose unannotated data field holds one LearnQuestionDesc.
 */
package com.alveza.sixapp.learn.bean.dto;

import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.learn.bean.LearnQuestionDesc;

public class LearnQuestionDTO extends BaseResponse  {
    public LearnQuestionDesc data;
}
