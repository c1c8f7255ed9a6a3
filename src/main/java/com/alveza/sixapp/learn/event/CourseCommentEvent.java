/*
 * Event for a course comment request, keyed by courseId from the constructor, with data holding
 * the comment response.
 */
package com.alveza.sixapp.learn.event;

import com.alveza.sixapp.controller.event.DataEvent;
import com.alveza.sixapp.learn.bean.dto.CourseCommentDTO;

public class CourseCommentEvent extends DataEvent {
    public CourseCommentDTO data;
    public String courseId;

    public CourseCommentEvent(String courseId) {
        this.courseId = courseId;
    }
}
