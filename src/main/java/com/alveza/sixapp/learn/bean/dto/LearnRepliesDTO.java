/*
 * Response wrapper whose data field holds one LearnRepliesList.
 */
package com.alveza.sixapp.learn.bean.dto;

import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.learn.bean.LearnRepliesList;

public class LearnRepliesDTO extends BaseResponse{
    public LearnRepliesList data;
}
