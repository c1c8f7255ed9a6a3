/*
 * Posts an AddInsuranceEvent on the de.greenrobot.event bus when an insurance is added. Failure
 * gives state 3 with no data, and success gives state 1 with the reply cast to InsuranceBean.
 */
package com.alveza.sixapp.controller;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.event.AddInsuranceEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;
import com.alveza.sixapp.entity.InsuranceBean;

import de.greenrobot.event.EventBus;

final class BxrControler$39 extends XrkBaseListener {
    @Override
    public void fail(HttpError error) {
        AddInsuranceEvent event = new AddInsuranceEvent();
        event.state = 3;
        EventBus.getDefault().post(event);
    }

    @Override
    public void success(Object object) {
        AddInsuranceEvent event = new AddInsuranceEvent();
        event.state = 1;
        // If the payload is not an InsuranceBean, the cast throws and no event goes out.
        event.data = ((InsuranceBean) object);
        EventBus.getDefault().post(event);
    }
}
