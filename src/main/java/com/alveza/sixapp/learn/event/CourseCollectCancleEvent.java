/*
 * Event for cancelling a course collection: courseId is set at construction, and data is left
 * empty to hold the response.
 */
package com.alveza.sixapp.learn.event;

import com.alveza.sixapp.controller.event.DataEvent;
import com.alveza.sixapp.learn.bean.dto.CourseCollectionCancleDTO;

public class CourseCollectCancleEvent extends DataEvent {
    public String courseId;
    public CourseCollectionCancleDTO data;

    public CourseCollectCancleEvent(String courseId) {
        this.courseId = courseId;
    }
}
