/*
 * Handles only success. It stores the result string in ActivityStateManager first, then posts a
 * RefreshMainTabsEvent with state 1 and the same string, and finally logs it. Failures use the
 * inherited fail behaviour.
 */
package com.alveza.sixapp.controller;

import com.alveza.sixapp.controller.event.RefreshMainTabsEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;
import com.alveza.sixapp.util.ActivityStateManager;
import com.alveza.sixapp.util.LogUtil2;

import org.greenrobot.eventbus.EventBus;

final class BxrControler$63 extends XrkBaseListener
{
    @Override
    public void success(Object data)
    {
        ActivityStateManager.getInstance().setMainTabsData((String) data);

        RefreshMainTabsEvent tabEvent = new RefreshMainTabsEvent();
        tabEvent.data = (String) data;
        tabEvent.state = 1;
        EventBus.getDefault().post(tabEvent);

        LogUtil2.log(BxrControler.TAG, "refreshMainTab == " + data);
    }
}
