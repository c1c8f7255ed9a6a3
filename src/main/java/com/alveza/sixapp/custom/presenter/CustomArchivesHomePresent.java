/*
 * Presenter for the customer archive home screen. It holds one customer, publishes the four
 * archive tabs to the view, and keeps the shown customer current through bus events. A change
 * event for the same customer triggers a fresh info fetch through CustomsManager. The
 * CustomGetInfoEvent that answers it replaces the held customer and redraws it.
 */
package com.alveza.sixapp.custom.presenter;

import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.custom.event.CustomChangeEvent;
import com.alveza.sixapp.custom.event.CustomGetInfoEvent;
import com.alveza.sixapp.custom.iview.CustomArchivesHomeView;
import com.alveza.sixapp.custom.manager.CustomsManager;
import com.alveza.sixapp.iview.IView;
import com.alveza.sixapp.presenter.NetBasePresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomArchivesHomePresent extends NetBasePresenter {

    Custom customer;

    CustomArchivesHomeView view;

    /**
     * Parallel lists matched by index: the key at position i goes with the title at position i, so
     * both must be filled in the same order.
     */
    List<String> tabKeys = new ArrayList<>();
    List<String> tabTitles = new ArrayList<>();

    public CustomArchivesHomePresent(IView view, Custom customer) {
        super(view);
        this.customer = customer;
        this.view = (CustomArchivesHomeView) view;

        tabKeys.add(TYPE_ALL);
        tabKeys.add(TYPE_INSURE);
        tabKeys.add(TYPE_FOLLOW);
        tabKeys.add(TYPE_READ);

        tabTitles.add("全部");
        tabTitles.add("投保记录");
        tabTitles.add("跟进记录");
        tabTitles.add("阅读记录");
        // Called at the end of construction, after both lists are filled, so the view receives the
        // complete tab set at once.
        showTabs();
    }

    /**
     * Tab keys; DevelopmentListPresent switches on these same values to choose its placeholder
     * rows.
     */
    public static final String TYPE_ALL = "ALL";
    public static final String TYPE_INSURE = "INSURE";
    public static final String TYPE_FOLLOW = "FOLLOW";
    public static final String TYPE_READ = "READ";

    public void showTabs() {
        view.showArchivesTags(tabKeys, tabTitles);
    }

    public void deleteCustom(long customerId) {
        // Despite the method name, this only requests the customer's info again; the answer
        // arrives later as a CustomGetInfoEvent handled below.
        CustomsManager.getInstance().fetchCustomInfo(customerId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCustomChangeEvent(CustomChangeEvent customChangeEvent) {
        // Change code 2 is the one CustomArchivesPresent posts after a successful delete, so no
        // refetch is made for it.
        if (customChangeEvent.changeEvent == 2) {
            return;
        }
        Custom data = customChangeEvent.data;
        // Only events about the customer this screen shows are acted on; customerId is compared
        // with equals, so it is an object value.
        if (data != null && data.customerId.equals(customer.customerId)) {
            deleteCustom(customer.customerId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomGetInfoEvent customGetInfoEvent) {
        // State 1 is handled as success and 3 as failure; any other state is ignored.
        switch (customGetInfoEvent.state) {
            case 1:
                Custom data = customGetInfoEvent.data;
                if (data != null) {
                    customer = data;
                    view.showArchivesCustom(data);
                }
                break;
            case 3:
                view.showArchivesType(R.string.custom_get_info_fail);
                // On failure the previously held customer is redrawn, but only when the event
                // still carries data.
                if(customGetInfoEvent.data!=null) {
                    view.showArchivesCustom(customer);
                }
                break;
        }
    }
}
