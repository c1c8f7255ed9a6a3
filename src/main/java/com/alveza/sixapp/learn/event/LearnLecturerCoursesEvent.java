/*
 * DataEvent carrying a LectureCourseListDTO; the page number is fixed at construction, while data
 * is assigned separately.
 */
package com.alveza.sixapp.learn.event;

import com.alveza.sixapp.controller.event.DataEvent;
import com.alveza.sixapp.learn.bean.dto.LectureCourseListDTO;

public class LearnLecturerCoursesEvent extends DataEvent {
    public LectureCourseListDTO data;
    public int page;

    public LearnLecturerCoursesEvent(int page){
        this.page = page;
    }
}
