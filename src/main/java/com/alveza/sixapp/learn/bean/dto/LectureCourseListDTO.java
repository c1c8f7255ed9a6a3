/*
 * Response wrapper for a lecture's course list. Data holds a total count and the courses, filled
 * from the JSON keys total and courses.
 */
package com.alveza.sixapp.learn.bean.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.learn.bean.Course;

import java.util.List;

public class LectureCourseListDTO extends BaseResponse{

    @SerializedName("data")
    public Data data;

    public class Data {
        @SerializedName("total")
        public int total;
        @SerializedName("courses")
        public List<Course> courses;
    }

}
