/*
 * Drives the customer tab view. On construction it marks loading complete for a logged-out user
 * and subscribes to the big_day notice topic through NoticeManager. After that it reacts on the
 * main thread to login-success events, which reset the pager, and to big-day notices, which select
 * a tab.
 */
package com.alveza.sixapp.presenter;

import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.controller.event.NoticeEvent.NoticeBigDayEvent;
import com.alveza.sixapp.custom.iview.CustomersView;
import com.alveza.sixapp.iview.IView;
import com.alveza.sixapp.managers.NoticeManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 客户tab
 */
public class CustomersPresenter extends NetBasePresenter {
    /**
     * This is the same object as the view handed to the superclass, cast once so the tab-specific
     * calls are available; the constructor throws ClassCastException if the view is not a
     * CustomersView.
     */
    CustomersView customersView;

    public CustomersPresenter(IView view) {
        super(view);
        customersView = (CustomersView) view;
        // Must run after customersView is assigned, because initData calls it for a logged-out
        // user.
        initData();
    }

    private void initData() {
        if (!AccountManager.getInstance().isLogin()) {
            customersView.onLoadComplete();
        }

        String[] subscribeList = new String[]{"big_day"};
        NoticeManager.subscribe(subscribeList);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        // Every login event returns to the first page; a logged-in user then gets showEmpty,
        // otherwise loading is only marked complete.
        customersView.showPager(0);
        if (AccountManager.getInstance().isLogin()) {
            customersView.showEmpty();
        } else {
            customersView.onLoadComplete();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeBigDayEvent(NoticeBigDayEvent event) {
        // Only state 1 moves the selection, with event.count used as the tab index; other states
        // are ignored.
        if (event.state == 1) {
            customersView.selectTab(event.count);
        }
    }
}
