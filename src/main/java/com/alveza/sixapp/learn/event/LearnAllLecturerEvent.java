/*
 * DataEvent carrying a LectureListDTO along with the page number supplied at construction.
 */
package com.alveza.sixapp.learn.event;

import com.alveza.sixapp.controller.event.DataEvent;
import com.alveza.sixapp.learn.bean.dto.LectureListDTO;

public class LearnAllLecturerEvent extends DataEvent {
    public LectureListDTO data;
    public int page;

    public LearnAllLecturerEvent(int page){
        this.page = page;
    }
}
