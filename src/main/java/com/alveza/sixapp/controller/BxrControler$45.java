/*
 * Handles a home ad request. Failure posts a HomeAdEvent with state 3, and success stores the
 * AdImagesDTO through NetCache before posting state 1 with the same object.
 */
package com.alveza.sixapp.controller;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.event.HomeAdEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;
import com.alveza.sixapp.dto.AdImagesDTO;
import com.alveza.sixapp.store.entity.NetCache;

import de.greenrobot.event.EventBus;

final class BxrControler$45 extends XrkBaseListener {
    @Override
    public void fail(HttpError error) {
        HomeAdEvent event = new HomeAdEvent();
        event.state = 3;
        EventBus.getDefault().post(event);
    }

    @Override
    public void success(Object object) {
        // Caching first means the cache already holds the new data when subscribers receive the
        // event.
        NetCache.setCacheHomeAdData((AdImagesDTO) object);
        HomeAdEvent event = new HomeAdEvent();
        event.state = 1;
        event.data = (AdImagesDTO) object;
        EventBus.getDefault().post(event);
    }
}
