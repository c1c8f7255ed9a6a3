/*
 * Presenter for the customer list screen. It triggers list, notice and reminder loads and turns
 * bus events into view updates. The list itself lives in CustomsManager: this class asks it to
 * refresh and reads the current list back when a CustomerListChangeEvent arrives. Today's
 * reminders are fetched on a background task and delivered on the UI thread, guarded against a
 * null view because onDestroy clears it. Customer changes, insurance changes and login success
 * each re-request the reminders, and the tag list requested at construction is cached as JSON in
 * preferences.
 */
package com.alveza.sixapp.custom.presenter;

import bolts.Continuation;
import bolts.Task;

import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.GsonUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.controller.CustomerController;
import com.alveza.sixapp.controller.event.LocalEvent.CustomAllTopEvent;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.custom.entity.CustomRemindDTO;
import com.alveza.sixapp.custom.event.CustomChangeEvent;
import com.alveza.sixapp.custom.event.CustomTagGetEvent;
import com.alveza.sixapp.custom.event.CustomerListChangeEvent;
import com.alveza.sixapp.custom.event.InsureChangeEvent;
import com.alveza.sixapp.custom.iview.CustomerListView;
import com.alveza.sixapp.custom.manager.CustomsManager;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.CustomerStore;
import com.alveza.sixapp.iview.IView;
import com.alveza.sixapp.managers.NoticeManager;
import com.alveza.sixapp.presenter.NetBasePresenter;

import java.util.concurrent.Callable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomerPresenter extends NetBasePresenter {
    CustomerListView view;

    public CustomerPresenter(IView view) {
        super(view);
        this.view = (CustomerListView) view;
        // Starts the view's retry path and requests the tag list; the tag result is handled in
        // onCustomTagGetEvent.
        this.view.onRetry();
        CustomerController.getCustomTag();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so the reminder continuation can tell the screen is gone.
        this.view = null;
    }

    /**
     * Set once a list event with state 2 arrives; nothing in this class resets it.
     */
    boolean listLoaded = false;

    public boolean isListLoaded() {
        return listLoaded;
    }

    /**
     * 刷新全部内容
     */
    public void refreshAll() {
        // Nothing is loaded while logged out, so the list, notices and reminders all keep their
        // previous state.
        if (AccountManager.getInstance().isLoggedIn()) {
            loadCustoms();
            NoticeManager.refreshNotices("new_clue");
            refreshRemind();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCustomerListChangeEvent(CustomerListChangeEvent event) {
        switch (event.state) {
            // State 2 sets the loaded flag and then falls into the default branch to draw the
            // list. Case labels match by value, so state 3 still reaches its own branch even
            // though it is written after default.
            case 2:
                listLoaded = true;
                // fall through
            default:
                view.hideProgress();
                view.showCustomList(CustomsManager.getInstance().getCustomList());
                break;
            // Failure hides the progress without redrawing, leaving the last drawn list in place.
            case 3:
                view.hideProgress();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCustomAllTopEvent(CustomAllTopEvent event) {
        view.showEmpty3();
    }

    public void loadCustoms() {
        // Results come back as CustomerListChangeEvent rather than as a return value.
        CustomsManager.getInstance().refresh();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCustomChangeEvent(CustomChangeEvent customChangeEvent) {
        // Any customer change, including a deletion posted with code 2, refreshes today's
        // reminders.
        refreshRemind();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInsureChangeEvent(InsureChangeEvent insureChangeEvent) {
        refreshRemind();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent loginSuccessEvent) {
        if (AccountManager.getInstance().isLoggedIn()) {
            view.onRetry();
            refreshRemind();
            // After login the list is loaded through load2 rather than refresh.
            CustomsManager.getInstance().load2();
        }
    }

    private void loadRemindOfToday() {
        Task.callInBackground(new Callable<CustomRemindDTO>() {
            @Override public CustomRemindDTO call() throws Exception {
                // Runs off the UI thread; an exception here faults the task, which the
                // continuation checks.
                return ServiceManager.getService(CustomerStore.class).getRemindOfTodayNew();
            }
        }).continueWith(new Continuation<CustomRemindDTO, Void>() {
            @Override public Void then(Task<CustomRemindDTO> task) throws Exception {
                // the presenter may have been destroyed while the request was running
                if (view == null) {
                    return null;
                }
                // A failed fetch and a null response both fall to the else branch, which passes
                // null to the view.
                CustomRemindDTO customRemindDTO = task.getResult();
                if (!task.isFaulted() && customRemindDTO != null) {
                    view.showRemind(customRemindDTO.data);
                } else {
                    view.showRemind(null);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    public void refreshRemind() {
        if (AccountManager.getInstance().isLoggedIn()) {
            // Calls made while logged out do nothing.
            loadRemindOfToday();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onCustomTagGetEvent(CustomTagGetEvent customTagGetEvent) {
        // Caches only successful results whose inner data is non-null, so a failed or empty fetch
        // leaves the stored tags unchanged.
        if (customTagGetEvent.state == 1 && customTagGetEvent.data != null && customTagGetEvent.data.getData() != null) {
            PreferenceManager.setData("custom_tags", GsonUtils.toJson(customTagGetEvent.data));
        }
    }
}
