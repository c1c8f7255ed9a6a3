/*
 * Gson target for a hot course entry: name, cover image, lecturer name and a link, all kept as
 * strings.
 */
package com.alveza.sixapp.learn.bean;

import com.google.gson.annotations.SerializedName;

public class CourseHot {
    @SerializedName("course_name")
    public String courseName;
    @SerializedName("cover_url")
    public String coverUrl;
    @SerializedName("lecturer_name")
    public String lecturerName;
    @SerializedName("link_url")
    public String linkUrl;
}
