/*
 * DataEvent carrying a CourseListDTO along with the page number supplied at construction.
 */
package com.alveza.sixapp.learn.event;

import com.alveza.sixapp.controller.event.DataEvent;
import com.alveza.sixapp.learn.bean.dto.CourseListDTO;

public class LearnAllCourseEvent extends DataEvent {
    public CourseListDTO data;
    public int page;

    public LearnAllCourseEvent(int page){
        this.page = page;
    }
}
