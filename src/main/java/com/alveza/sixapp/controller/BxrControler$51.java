/*
 * Posts a ThemeCurrentEvent with state 1 and the reply cast to StandTheme. Only success is
 * overridden, so failure does whatever XrkBaseListener's fail does.
 */
package com.alveza.sixapp.controller;

import com.alveza.sixapp.controller.event.ThemeCurrentEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;
import com.alveza.sixapp.entity.StandTheme;

import org.greenrobot.eventbus.EventBus;

final class BxrControler$51 extends XrkBaseListener {
    @Override
    public void success(Object object) {
        ThemeCurrentEvent event = new ThemeCurrentEvent();
        event.state = 1;
        event.data = ((StandTheme) object);
        EventBus.getDefault().post(event);
    }
}
