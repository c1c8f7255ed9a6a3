/*
 * Presents the full customer list. The constructor shows loading and requests customer tags, and
 * refreshAll reloads customers and "new_clue" notices only when a user is logged in. EventBus
 * handlers on the main thread push list updates, type changes, counts, new-clue counts and
 * scroll-to-top requests to CustomerListView. listLoaded records whether a state-2 list event has
 * arrived, and onDestroy clears the view reference after the base cleanup.
 */
package com.alveza.sixapp.presenter;

import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.GsonUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.CustomerController;
import com.alveza.sixapp.controller.event.LocalEvent.CustomAllTopEvent;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.controller.event.NoticeEvent.NoticeNewClueEvent;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.custom.event.CustomCountEvent;
import com.alveza.sixapp.custom.event.CustomTagGetEvent;
import com.alveza.sixapp.custom.event.CustomTypeEvent;
import com.alveza.sixapp.custom.event.CustomerListChangeEvent;
import com.alveza.sixapp.custom.iview.CustomerListView;
import com.alveza.sixapp.custom.manager.CustomsManager;
import com.alveza.sixapp.iview.IView;
import com.alveza.sixapp.managers.NoticeManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomerAllPresenter extends NetBasePresenter {

    CustomerListView view;
    /**
     * Becomes true on the first state-2 list event and is never reset here.
     */
    boolean listLoaded = false; // 是否加载过列表

    public CustomerAllPresenter(IView networkView) {
        super(networkView);
        this.view = (CustomerListView) networkView;
        this.view.showLoading();
        // Tag results come back as a CustomTagGetEvent, handled below, which caches them in
        // preferences.
        CustomerController.getCustomTag();
    }

    public void refreshAll() {
        // Without a login nothing is requested, so the view keeps what it already shows.
        if (AccountManager.getInstance().isLogin()) {
            loadCustomers();
            NoticeManager.fetchNotices(new String[]{"new_clue"});
        }
    }

    public void loadCustomers() {
        CustomsManager.getInstance().load2();
    }

    public boolean isListLoaded() {
        return listLoaded;
    }

    // 获取客户
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCustomerListChangeEvent(CustomerListChangeEvent event) {
        switch (event.state) {
            // State 2 sets the flag and then falls through into default, so state 2 and any state
            // not listed both stop the refresh and show the manager's current list. State 3 only
            // stops the refresh. Where default sits among the cases does not affect which case
            // matches.
            case 2:
                listLoaded = true;
            default:
                view.stopRefresh();
                view.setCustomers(CustomsManager.getInstance().getCustomList());
                break;
            case 3:
                view.stopRefresh();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCustomTypeEvent(CustomTypeEvent event) {
        switch (event.state) {
            case 1:
                Custom newData = event.data;
                // The view is told only the new type value; a null result is ignored.
                if (newData != null)
                    view.onCustomTypeChanged(newData.type);
                break;
            case 3:
                view.showToast(R.string.error_bad_network);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        // A login event also reloads the list, with a loading indicator, for the newly logged-in
        // account.
        if (AccountManager.getInstance().isLogin()) {
            view.showLoading();
            CustomsManager.getInstance().load2();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeNewClueEvent(NoticeNewClueEvent event) {
        // Only state 1 updates the new-clue count shown.
        if (event.state == 1) {
            view.showNewClueCount(event.count);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCustomCountEvent(CustomCountEvent event) {
        view.refreshCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCustomTagGetEvent(CustomTagGetEvent event) {
        switch (event.state) {
            case 1:
                if (event.data != null && event.data.getData() != null) {
                    // Writes the same "custom_tags" key as CustomArchivesPresent, so the later
                    // event wins.
                    PreferenceManager.setData("custom_tags", GsonUtils.toJson(event.data));
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCustomAllTopEvent(CustomAllTopEvent event) {
        view.scrollToTop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared after super.onDestroy so the presenter no longer holds the view.
        view = null;
    }
}
