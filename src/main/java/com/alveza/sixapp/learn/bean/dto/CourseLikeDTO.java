/*
 * Response wrapper for liking a course. As the sample above shows, data holds the like_num count
 * sent back by the server.
 */
package com.alveza.sixapp.learn.bean.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

/**
 *课程点赞
 * 数据格式案例: {"status":"success","data":{"like_num":20},"msg":"\u8bfe\u7a0b\u70b9\u8d5e\u6210\u529f"}
 */
public class CourseLikeDTO extends BaseResponse{
    @SerializedName("data")
    public Like like;

    public class Like{
        @SerializedName("like_num")
        public int likeNum;
    }
}
