/*
 * Wraps one final UpdateData value that pairs an int sum with a long id. Both classes keep their
 * fields public and final, and each field is set only by its constructor.
 */
package com.alveza.sixapp.controller.event.LocalEvent;

/**
 * description: 问吧问题的更新事件
 */

public class WenbaUpdateQuestionEvent {
    public final UpdateData updateData;

    public WenbaUpdateQuestionEvent(UpdateData updateData) {
        this.updateData = updateData;
    }

    public static class UpdateData{
        public final int sum;
        public final long id;

        public UpdateData(int sum, long id) {
            this.sum = sum;
            this.id = id;
        }
    }
}
