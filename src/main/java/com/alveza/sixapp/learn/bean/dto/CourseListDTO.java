/*
 * Response wrapper for a course list. page and limit carry no SerializedName, so Gson binds them
 * by field name under its default naming.
 */
package com.alveza.sixapp.learn.bean.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.learn.bean.Course;

import java.util.List;

public class CourseListDTO extends BaseResponse {
    public int page;
    public int limit;

    @SerializedName("data")
    public List<Course> courses;
}
