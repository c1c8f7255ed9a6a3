/*
 * Response wrapper whose unannotated data field holds one LearnColumnDetail.
 */
package com.alveza.sixapp.learn.bean.dto;

import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.learn.bean.LearnColumnDetail;

public class LearnColumnDetailDTO extends BaseResponse {
    public LearnColumnDetail data;
}
