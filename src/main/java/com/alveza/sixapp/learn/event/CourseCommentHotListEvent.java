/*
 * Event for one page of hot course comments; type and page are fixed at construction, and data
 * holds the list response.
 */
package com.alveza.sixapp.learn.event;

import com.alveza.sixapp.controller.event.DataEvent;
import com.alveza.sixapp.learn.bean.dto.CourseCommentListDTO;

public class CourseCommentHotListEvent extends DataEvent {
    public int type;
    public int page;
    public CourseCommentListDTO data;

    public CourseCommentHotListEvent(int type, int page) {
        this.type = type;
        this.page = page;
    }
}
