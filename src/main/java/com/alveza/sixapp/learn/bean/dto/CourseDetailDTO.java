/*
 * Response wrapper that parses the JSON data object into a single Course held in course.
 */
package com.alveza.sixapp.learn.bean.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.learn.bean.Course;

public class CourseDetailDTO extends BaseResponse {

    @SerializedName("data")
    public Course course;

}
