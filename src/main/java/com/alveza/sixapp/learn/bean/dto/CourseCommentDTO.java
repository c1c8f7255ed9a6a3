/*
 * Response wrapper for posting a course comment. The JSON data object parses into a CommentResult.
 */
package com.alveza.sixapp.learn.bean.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.learn.bean.CommentResult;

/**
 * 评论课程
 */
public class CourseCommentDTO extends BaseResponse {
    @SerializedName("data")
    public CommentResult data;
}
