/*
 * Presenter for a single customer archive view. It shares the refetch-on-change logic of the home
 * presenter and also reacts to delete results. A successful delete is rebroadcast as
 * CustomChangeEvent code 2, which both archive presenters ignore, so the broadcast does not
 * refetch the removed customer. Fetch results replace the held customer, and each handled branch
 * calls showEmpty before drawing anything else.
 */
package com.alveza.sixapp.custom.presenter;

import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.custom.event.CustomChangeEvent;
import com.alveza.sixapp.custom.event.CustomDelEvent;
import com.alveza.sixapp.custom.event.CustomGetInfoEvent;
import com.alveza.sixapp.custom.iview.CustomArchivesView;
import com.alveza.sixapp.custom.manager.CustomsManager;
import com.alveza.sixapp.iview.IView;
import com.alveza.sixapp.presenter.NetBasePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomArchivesPresent extends NetBasePresenter {

    Custom customer;

    CustomArchivesView view;

    public CustomArchivesPresent(IView view, Custom customer) {
        super(view);
        this.customer = customer;
        this.view = (CustomArchivesView) view;
    }


    public void deleteCustom(long customerId) {
        // Requests the customer's info again rather than deleting; the result returns as a
        // CustomGetInfoEvent.
        CustomsManager.getInstance().fetchCustomInfo(customerId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCustomChangeEvent(CustomChangeEvent customChangeEvent) {
        // Skips code 2, which this class itself posts from the delete handler below.
        if (customChangeEvent.changeEvent == 2) {
            return;
        }
        Custom data = customChangeEvent.data;
        if (data != null && data.customerId.equals(customer.customerId)) {
            deleteCustom(customer.customerId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCustomDelEvent(CustomDelEvent customDelEvent) {
        switch (customDelEvent.state) {
            case 1:
                // Posted with code 2 so the archive presenters' change handlers return early
                // instead of fetching the deleted customer; CustomerPresenter still refreshes its
                // reminders on it.
                EventBus.getDefault().post(new CustomChangeEvent(customer, 2));
                view.showEmpty();
                view.showArchivesCount(R.string.delete_success);
                view.hideLoading();
                break;
            case 3:
                // On delete failure the held customer is kept and only the failure message is
                // shown.
                view.showEmpty();
                view.showArchivesCount(R.string.delete_fail);
                break;
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomGetInfoEvent customGetInfoEvent) {
        switch (customGetInfoEvent.state) {
            case 1:
                view.showEmpty();
                Custom data = customGetInfoEvent.data;
                // A success with no data shows the loading state instead of a customer.
                if (data != null) {
                    customer = data;
                    view.showArchivesCustom(data);
                } else {
                    view.showLoading();
                }
                break;
            case 3:
                view.showArchivesCount(R.string.custom_get_info_fail);
                view.showEmpty();
                // On failure the existing customer is redrawn only when the event carries data.
                if(customGetInfoEvent.data!=null) {
                    view.showArchivesCustom(customer);
                }


                break;
        }

    }
}
