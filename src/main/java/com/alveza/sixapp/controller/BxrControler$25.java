/*
 * Posts a CardListEvent on the de.greenrobot bus with mTaskId. Success sends state 1 with the
 * CardListBean; failure sends state 3. After a success, the bean's cards also go to the service
 * under CMD_GET_CARDLIST.
 */
package com.alveza.sixapp.controller;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.event.CardListEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;
import com.alveza.sixapp.entity.CardListBean;

import de.greenrobot.event.EventBus;

final class BxrControler$25 extends XrkBaseListener {
    BxrControler$25() {
    }

    @Override
    public void fail(HttpError httpError) {
        CardListEvent event = new CardListEvent();
        event.state = 3;
        event.id = this.mTaskId;
        EventBus.getDefault().post(event);
    }

    @Override
    public void success(Object t) {
        CardListEvent event = new CardListEvent();
        event.state = 1;
        event.id = this.mTaskId;
        event.data = (CardListBean) t;
        EventBus.getDefault().post(event);
        // This runs after the post and reads event.data, so a null result throws only after the
        // event has gone out.
        BxrControler.mXrkService.notifyAll(Cmd.CMD_GET_CARDLIST, event.data.cards);
    }
}
