package com.alveza.sixapp.presenter;

import com.alveza.sixapp.iview.IView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * Base of the presenters that get their data as events (the stores' replies): it subscribes to
 * the default EventBus while it lives, from construction until onDestroy.
 */
public abstract class NetBasePresenter implements IXrkPresenter {

    protected IView mView;

    public NetBasePresenter(IView view) {
        mView = view;
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (EventBusException e) {
            // A presenter without @Subscribe methods takes no events.
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mView = null;
    }
}
