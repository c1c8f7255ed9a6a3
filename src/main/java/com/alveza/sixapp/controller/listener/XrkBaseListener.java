package com.alveza.sixapp.controller.listener;

import com.alveza.data.core.http.XrkDataListener;
import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.event.DataEvent;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Base for request listeners. Success and header callbacks do nothing, so subclasses override the
 * ones they need; failures are always reported from here. Listeners written against
 * onSuccess/onFailure get them called from success/fail.
 */
public class XrkBaseListener implements XrkDataListener {

    private Object mTag;
    public int mTaskId = 0;
    private HttpError mError;

    @Override
    public void success(Object obj) {
        onSuccess(mTaskId, obj);
    }

    public void onSuccess(int reqId, Object result) {
    }

    @Override
    public void header(Map<String, String> headers) {
    }

    @Override
    public void fail(HttpError error) {
        mError = error;
        onFailure(mTaskId, error.getCode());
    }

    public void onFailure(int reqId, int errCode) {
        DataEvent event = new DataEvent();
        event.state = 3;
        event.error = errCode;
        event.id = reqId;
        event.msg = mError != null ? mError.getMessage() : null;
        EventBus.getDefault().post(event);
    }

    @Override
    public void setId(int id) {
        mTaskId = id;
    }

    public void setUserTag(Object tag) {
        mTag = tag;
    }

    public Object getUserTag() {
        return mTag;
    }
}
