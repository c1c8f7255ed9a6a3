/*
 * Response wrapper whose data field parses straight into one CommentDetail.
 */
package com.alveza.sixapp.learn.bean.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.learn.bean.CommentDetail;

public class CommentDetailDTO extends BaseResponse {

    @SerializedName(value = "data")
    public CommentDetail data;
}
