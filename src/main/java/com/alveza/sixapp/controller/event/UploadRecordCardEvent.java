/*
 * Carries a RecordCardBean in a field hiding the inherited Object data.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.entity.RecordCardBean;

public class UploadRecordCardEvent extends DataEvent {
    public RecordCardBean data;
}
