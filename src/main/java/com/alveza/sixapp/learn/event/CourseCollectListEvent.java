/*
 * Event carrying the course-collection list response in data; it takes no request parameters.
 */
package com.alveza.sixapp.learn.event;

import com.alveza.sixapp.controller.event.DataEvent;
import com.alveza.sixapp.learn.bean.dto.CourseCollectionListDTO;

public class CourseCollectListEvent extends DataEvent {
    public CourseCollectionListDTO data;
}
