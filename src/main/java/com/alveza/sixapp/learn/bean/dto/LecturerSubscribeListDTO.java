/*
 * Gson response for one page of subscribed lecturers, with the JSON "data" array mapped to
 * lectures.
 */
package com.alveza.sixapp.learn.bean.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.learn.bean.Lecture;

import java.util.List;

public class LecturerSubscribeListDTO extends BaseResponse {

    @SerializedName("data")
    public List<Lecture> lectures;
}
