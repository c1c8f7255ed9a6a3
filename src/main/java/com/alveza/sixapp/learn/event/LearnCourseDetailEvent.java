/*
 * DataEvent subclass carrying a CourseDetailDTO in its public data field.
 */
package com.alveza.sixapp.learn.event;

import com.alveza.sixapp.controller.event.DataEvent;
import com.alveza.sixapp.learn.bean.dto.CourseDetailDTO;

public class LearnCourseDetailEvent extends DataEvent {
    public CourseDetailDTO data;
}
