/*
 * DataEvent subclass carrying a LectureListDTO in its public data field.
 */
package com.alveza.sixapp.learn.event;

import com.alveza.sixapp.controller.event.DataEvent;
import com.alveza.sixapp.learn.bean.dto.LectureListDTO;

public class FamousLecturerEvent extends DataEvent {
    public LectureListDTO data;
}
