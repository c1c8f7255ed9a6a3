/*
 * A course comment that also carries its course id and, nested to any depth, the comment it refers
 * to.
 */
package com.alveza.sixapp.learn.bean;

import com.google.gson.annotations.SerializedName;

public class CommentDetail extends CourseComment {
    @SerializedName("refer_comment")
    public CommentDetail referComment;
    @SerializedName("course_id")
    public String courseId;
}
