/*
 * Adapts an XrkBaseListener reply to a BxrControler.CustomListener. It forwards the error on
 * failure and the customer id as a string on success. A null listener makes both calls do nothing.
 */
package com.alveza.sixapp.controller;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.listener.XrkBaseListener;

final class BxrControler$37 extends XrkBaseListener {
    final BxrControler.CustomListener listener;
    final long customerId;

    BxrControler$37(BxrControler.CustomListener customListener, long customerId) {
        listener = customListener;
        this.customerId = customerId;
    }

    @Override
    public void fail(HttpError error) {
        if (listener != null) {
            listener.onFail(error);
        }
    }

    @Override
    public void success(Object object) {
        if (listener != null) {
            // The response object is ignored and the id fixed at construction is reported instead;
            // for example, 42 is sent as "42".
            listener.onSuccess("" + customerId);
        }
    }
}
