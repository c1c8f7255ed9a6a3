/*
 * Request body that nests the task action under action_record.
 */
package com.alveza.sixapp.data.net.dto;

public class TaskRecordDTO {
    public static class ActionRecord {
        public int action_type;
        public String sso_id;
    }

    /**
     * Created at declaration, so the constructor can assign into it directly.
     */
    public ActionRecord action_record = new ActionRecord();

    public TaskRecordDTO(String sso_id, int action_type) {
        this.action_record.action_type = action_type;
        this.action_record.sso_id = sso_id;
    }
}
