/*
 * Reports one phase of loading and uploading contacts, with an optional CustomImportDTO; the three
 * constructors set neither value, only the state, or both.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.data.net.dto.CustomImportDTO;

public class UploadContactStateEvent extends DataEvent {

    public enum STATE {
        LOAD_START, LOAD_FAIL, LOAD_END,
        NOTHING_UPLOAD,  UPLOAD_START, UPLOAD_FAIL, UPLOAD_SUCC
    }

    public STATE uploadState;
    /**
     * Hides the inherited data field; it stays null unless the two-argument constructor is used.
     */
    public CustomImportDTO data;

    public UploadContactStateEvent() {
    }

    public UploadContactStateEvent(STATE uploadState) {
        this.uploadState = uploadState;
    }

    public UploadContactStateEvent(STATE uploadState, CustomImportDTO data) {
        this.uploadState = uploadState;
        this.data = data;
    }
}
