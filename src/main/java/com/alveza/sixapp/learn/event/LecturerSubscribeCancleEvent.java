/*
 * Carries a lecturer-subscription cancel; the list fragment reads state and data.result.result to
 * refresh the list or show a failure toast.
 */
package com.alveza.sixapp.learn.event;

import com.alveza.sixapp.controller.event.DataEvent;
import com.alveza.sixapp.learn.bean.dto.LecturerSubscribeCancleDTO;

public class LecturerSubscribeCancleEvent extends DataEvent{
    public LecturerSubscribeCancleEvent(String lectureId) {
        this.lecturerId = lectureId;
    }

    public String lecturerId;
    public LecturerSubscribeCancleDTO data;

}
