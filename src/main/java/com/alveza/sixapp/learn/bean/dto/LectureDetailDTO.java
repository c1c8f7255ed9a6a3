/*
 * Response wrapper that parses the JSON data object into one Lecture held in lecture.
 */
package com.alveza.sixapp.learn.bean.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.learn.bean.Lecture;

public class LectureDetailDTO extends BaseResponse {

    @SerializedName("data")
    public Lecture lecture;

}
