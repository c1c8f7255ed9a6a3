/*
 * Drives a customer-detail view: it asks CustomsManager for customer info and reacts on the main
 * thread to EventBus events about that customer. A successful info event replaces the held Custom,
 * shows it and then requests its follow records. Insurance, proposal and follow-record change
 * events, and edits to this same customer, trigger a reload. Handled state values are 1 (result
 * shown) and 3 (failure text shown); other states are ignored.
 */
package com.alveza.sixapp.presenter;

import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.GsonUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.FollowRecordChangeEvent;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.custom.entity.Follow;
import com.alveza.sixapp.custom.event.CustomChangeEvent;
import com.alveza.sixapp.custom.event.CustomDelEvent;
import com.alveza.sixapp.custom.event.CustomFollowRecordEvent;
import com.alveza.sixapp.custom.event.CustomGetInfoEvent;
import com.alveza.sixapp.custom.event.CustomTagGetEvent;
import com.alveza.sixapp.custom.event.InsureChangeEvent;
import com.alveza.sixapp.custom.event.ProposalChangeEvent;
import com.alveza.sixapp.custom.iview.CustomArchivsView;
import com.alveza.sixapp.custom.manager.CustomsManager;
import com.alveza.sixapp.iview.IView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomArchivesPresent extends NetBasePresenter {

    /**
     * The customer currently shown; replaced by the data from each successful info event, and its
     * customerId drives every reload.
     */
    private Custom custom;
    private CustomArchivsView view;

    public CustomArchivesPresent(IView view, Custom custom) {
        super(view);
        this.custom = custom;
        // The constructor casts the view, so the IView passed in must also implement
        // CustomArchivsView.
        this.view = (CustomArchivsView) view;

    }

    public void loadCustomer(long id) {
        CustomsManager.getInstance().fetchCustomInfo(id);
    }

    private void loadFollowRecords() {
        CustomsManager.getInstance().fetchFollowList(custom.customerId.longValue());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onfinal(CustomGetInfoEvent event) {
        // With state 1 but no data, the view is shown as empty plus error, and no follow records
        // are requested.
        switch (event.state) {
            case 1:
                if (event.data != null) {
                    custom = event.data;
                    view.showCustom(custom);
                    loadFollowRecords();
                } else {
                    view.showEmpty();
                    view.showError();
                }
                break;
            case 3:
                view.selectTab(R.string.custom_get_info_fail);
                view.showEmpty();
                // On failure the previously held customer is shown again, not event.data, so the
                // screen keeps its last good data.
                if (event.data != null) {
                    view.showCustom(custom);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCustomFollowRecordEvent(CustomFollowRecordEvent event) {
        switch (event.state) {
            case 1:
                List<Follow> follows = event.data.follows;
                // The loading flag is set to true only when the follow list is non-empty.
                // showEmpty runs after every state, including ones not handled here.
                view.showLoading(follows != null && follows.size() > 0);
                view.showFollows(follows);
                break;
            case 3:
                view.showLoading(false);
                break;
        }
        view.showEmpty();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCustomChangeEvent(CustomChangeEvent event) {
        // Change type 2 is the one this presenter posts after a successful delete. Skipping it
        // avoids reloading a customer that has just been removed. customerId is compared with
        // equals, so ids are matched by value.
        if (event.changeEvent != 2) {
            Custom data = event.data;
            if (data != null && data.customerId.equals(custom.customerId)) {
                loadCustomer(custom.customerId);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCustomDelEvent(CustomDelEvent event) {
        switch (event.state) {
            case 1:
                EventBus.getDefault().post(new CustomChangeEvent(custom, 2));
                view.showEmpty();
                view.selectTab(R.string.delete_success);
                view.onRefreshComplete();
                break;
            case 3:
                view.showEmpty();
                view.selectTab(R.string.delete_fail);
                break;

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInsureChangeEvent(InsureChangeEvent event) {
        loadCustomer(custom.customerId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProposalChangeEvent(ProposalChangeEvent event) {
        loadCustomer(custom.customerId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowRecordChangeEvent(FollowRecordChangeEvent event) {
        loadFollowRecords();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCustomTagGetEvent(CustomTagGetEvent event) {
        switch (event.state) {
            case 1:
                if (event.data != null && event.data.getData() != null) {
                    // The tag response is stored as JSON under "custom_tags", the same preference
                    // key that CustomerAllPresenter writes.
                    PreferenceManager.setData("custom_tags", GsonUtils.toJson(event.data));
                    view.hideEmpty();
                }
                break;
        }
    }
}
