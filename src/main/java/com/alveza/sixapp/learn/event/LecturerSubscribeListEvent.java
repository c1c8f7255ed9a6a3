/*
 * Carries one page of subscribed lecturers; the fragment uses page to choose between replacing and
 * appending the rows in data.
 */
package com.alveza.sixapp.learn.event;

import com.alveza.sixapp.controller.event.DataEvent;
import com.alveza.sixapp.learn.bean.dto.LecturerSubscribeListDTO;

public class LecturerSubscribeListEvent extends DataEvent{
    public LecturerSubscribeListEvent(int page) {
        this.page = page;
    }

    public int page;
    public LecturerSubscribeListDTO data;

}
