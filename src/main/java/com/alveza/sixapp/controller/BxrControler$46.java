/*
 * Handles the reply to a record card upload. Failure posts an UploadRecordCardEvent with state 3.
 * Success logs the payload, posts state 1 with it as a RecordCardBean, and then notifies
 * mXrkService.
 */
package com.alveza.sixapp.controller;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.event.UploadRecordCardEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;
import com.alveza.sixapp.entity.RecordCardBean;
import com.alveza.sixapp.util.LogUtil2;

import de.greenrobot.event.EventBus;

final class BxrControler$46 extends XrkBaseListener {
    @Override
    public void fail(HttpError error) {
        UploadRecordCardEvent event = new UploadRecordCardEvent();
        event.state = 3;
        EventBus.getDefault().post(event);
    }

    @Override
    public void success(Object object) {
        LogUtil2.debug("BxrControler", "uploadRecordCardInfo data :: " + object);
        UploadRecordCardEvent event = new UploadRecordCardEvent();
        event.state = 1;
        event.data = (RecordCardBean) object;
        EventBus.getDefault().post(event);
        // Sends the greeting record's id, cast to long, under CMD_UPLOAD_CARD_RECORD. This runs
        // after the post and needs getGreeting_record() to return a non-null value.
        BxrControler.mXrkService.notifyAll(Cmd.CMD_UPLOAD_CARD_RECORD, (long) event.data.getGreeting_record().getRecord_id());
    }
}
