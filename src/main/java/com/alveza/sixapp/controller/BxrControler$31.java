package com.alveza.sixapp.controller;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.listener.XrkBaseListener;
import com.alveza.sixapp.entity.Custom;
import com.alveza.sixapp.entity.CustomListBean;

import java.util.List;

/**
 * Forwards results to a caller-supplied listener instead of posting an event.
 */
final class BxrControler$31 extends XrkBaseListener {
    final /* synthetic */ BxrControler.CustomListener listener;

    BxrControler$31(BxrControler.CustomListener customListener) {
        this.listener = customListener;
    }

    @Override
    public void fail(HttpError httpError) {
        // A null listener drops the failure silently.
        if (this.listener != null) {
            this.listener.onFail(httpError);
        }
    }

    @Override
    public void success(Object t) {
        // A null listener also skips reading the list.
        if (this.listener != null) {
            List<Custom> datas = t instanceof CustomListBean ? ((CustomListBean) t).items : null;
            // An answer with no list is reported through onFail with a null error, so onFail must
            // accept null.
            if (datas != null) {
                this.listener.onSuccess(datas);
            } else {
                this.listener.onFail(null);
            }
        }
    }
}
