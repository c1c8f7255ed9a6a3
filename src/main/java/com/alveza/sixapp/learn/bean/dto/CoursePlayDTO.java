/*
 * Response wrapper for the play or finish report. Data holds play_num, the play count sent back by
 * the server.
 */
package com.alveza.sixapp.learn.bean.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

/**
 * 课程播放/完成后调用接口
 */
public class CoursePlayDTO extends BaseResponse {
    @SerializedName(value = "data")
    public PlayNum playNum;

    public class PlayNum {
        @SerializedName(value = "play_num")
        public int playNum;
    }
}
