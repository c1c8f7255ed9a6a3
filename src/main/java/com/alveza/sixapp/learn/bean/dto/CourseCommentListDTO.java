/*
 * Response wrapper for a course's comment list. Data holds a total count, and the JSON comments
 * array maps to the field courses as a list of CourseComment.
 */
package com.alveza.sixapp.learn.bean.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.learn.bean.CourseComment;

import java.util.List;

/**
 * 获取课程评论列表
 */
public class CourseCommentListDTO extends BaseResponse {
    @SerializedName("data")
    public Data data;

    public class Data{
        @SerializedName("total")
        public int total;
        @SerializedName("comments")
        public List<CourseComment> courses;
    }
}
