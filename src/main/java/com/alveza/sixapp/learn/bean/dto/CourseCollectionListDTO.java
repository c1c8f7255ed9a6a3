/*
 * Response wrapper for the favorite course list. The JSON data array maps to the courses field as
 * Course items.
 */
package com.alveza.sixapp.learn.bean.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.learn.bean.Course;

import java.util.List;

/**
 * 获取课程收藏列表
 */
public class CourseCollectionListDTO extends BaseResponse{
    @SerializedName("data")
    public List<Course> courses;
}
