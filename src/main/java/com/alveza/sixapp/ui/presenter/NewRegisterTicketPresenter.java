/*
 * Drives a ticket popup for the logged-in account: it fetches whether a voucher-style or
 * red-packet-style ticket should show on a page, lets the user claim it, and hides it after a
 * claim, a logout or a close on the same day. State is kept in PreferenceManager keys built from
 * the page source and the account's ssoid, plus the last page source in ticketSource. onCreate
 * registers the presenter on the default EventBus and onDestroy unregisters it and drops the view,
 * so the two calls must be paired. After onDestroy, async callbacks return without touching the
 * view, and login events rerun the fetch for the remembered page.
 */
package com.alveza.sixapp.ui.presenter;

import android.view.View;

import bolts.Task;

import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.DateUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.controller.event.LogoutEvent;
import com.alveza.sixapp.data.net.dto.NewRegisterTicketCatchResultDTO;
import com.alveza.sixapp.data.net.dto.NewRegisterTicketDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.UserStore;
import com.alveza.sixapp.ui.event.NewRegisterTicketCatchSuccessEvent;
import com.alveza.sixapp.ui.interfaces.INewRegisterTicketPresenter;
import com.alveza.sixapp.ui.interfaces.INewRegisterTicketView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewRegisterTicketPresenter implements INewRegisterTicketPresenter {

    private INewRegisterTicketView view;
    /**
     * Last page passed to fetchNewRegisterTicket and reused by onLoginSuccessEvent; it is set
     * before the login check, so a fetch made while logged out can be repeated after login.
     */
    private String ticketSource;

    public NewRegisterTicketPresenter(INewRegisterTicketView view) {
        this.view = view;
    }

    @Override
    public void catchNewRegisterTicket(final String orderNo, final int exposurePos) {
        Task.callInBackground(() -> ServiceManager.fetchService(UserStore.class).catchNewRegisterTicket(orderNo, exposurePos))
                .continueWith(task -> {
                    if (view == null) {
                        return null;
                    }
                    NewRegisterTicketCatchResultDTO result = task.getResult();
                    // A claim succeeds only with a url and a retCode that starts with "2", such as
                    // "200"; a "500" code or a missing url leads to hideTicketLoading.
                    boolean hasData = !(task.isFaulted() || result == null || result.data == null || StringUtils.isEmpty(result.data.url)
                            || StringUtils.isEmpty(result.retCode) || !result.retCode.startsWith("2"));
                    if (hasData) {
                        view.showTicketMessage(result.data.url);
                        // While registered, this presenter also receives the event in
                        // onNewRegisterTicketCatchSuccess, which hides the ticket views.
                        EventBus.getDefault().post(new NewRegisterTicketCatchSuccessEvent());
                    } else {
                        view.hideTicketLoading();
                    }
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * 改变最近关闭时间
     */
    @Override
    public void loadTicket(String pageSource) {
        // Writes the current time to the same per-page, per-account key that
        // fetchNewRegisterTicket compares with isSameDay, so a close hides the ticket for the rest
        // of that day.
        PreferenceManager.setData(pageSource + "_ticket_close_time_" + AccountManager.getInstance().getAccount().ssoid, Long.valueOf(System.currentTimeMillis()));
    }

    @Override
    public void fetchNewRegisterTicket(final String pageSource) {
        this.ticketSource = pageSource;
        if (!AccountManager.getInstance().isLoggedIn()) {
            if (view != null) {
                view.showTicketCount(View.GONE);
                view.showTicketStatus(View.GONE);
            }
            return;
        }
        // Once this flag is true for an account, every later fetch hides the ticket; nothing in
        // this class resets it.
        final String deleteSateKey = "request_ticket_delete_status_" + AccountManager.getInstance().getAccount().ssoid;
        boolean isShown = PreferenceManager.getBooleanData(deleteSateKey, false);
        if (isShown) {
            if (view != null) {
                view.showTicketCount(View.GONE);
                view.showTicketStatus(View.GONE);
            }
            return;
        }
        // The request is skipped when the ticket was closed earlier on the same day for this page
        // and account.
        long lastClickedTime = PreferenceManager.getLongData(pageSource + "_ticket_close_time_" + AccountManager.getInstance().getAccount().ssoid);
        if (DateUtils.isSameDay(System.currentTimeMillis(), lastClickedTime)) {
            if (view != null) {
                view.showTicketCount(View.GONE);
                view.showTicketStatus(View.GONE);
            }
            return;
        }

        Task.callInBackground(() -> ServiceManager.fetchService(UserStore.class).fetchNewRegisterTicket(pageSource))
                .continueWith(task -> {
                    if (view == null) {
                        return null;
                    }
                    NewRegisterTicketDTO result = task.getResult();
                    boolean hasData = !(task.isFaulted() || result == null || result.data == null);
                    // popupInfo.type 1 drives the count view and ticket info, and type 2 drives
                    // the status view and detail; any other type, or no data, hides both and
                    // passes null.
                    final boolean toDelete = hasData && result.data.deleteStatus == 1;
                    final boolean isVoucher = hasData && result.data.popupInfo != null && result.data.popupInfo.type == 1;
                    final boolean isHongbao = hasData && result.data.popupInfo != null && result.data.popupInfo.type == 2;
                    // All four view calls run on every response, so a ticket left from an earlier
                    // fetch is cleared.
                    view.showTicketCount(isVoucher ? View.VISIBLE : View.GONE);
                    view.showTicketInfo(isVoucher ? result.data.popupInfo : null);
                    view.showTicketStatus(isHongbao ? View.VISIBLE : View.GONE);
                    view.showTicketDetail(isHongbao ? result.data.popupInfo : null);
                    if (toDelete) {
                        // The delete flag is stored after the views are updated, so this response
                        // still shows its ticket and only later fetches are blocked.
                        PreferenceManager.setData(deleteSateKey, Boolean.valueOf(true));
                    }
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void onCreate() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        view = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        // No refetch happens when no page has been fetched yet or the page is "me".
        if (StringUtils.isEmpty(ticketSource) || "me".equals(ticketSource)) {
            return;
        }
        if (!AccountManager.getInstance().isLoggedIn()) {
            return;
        }
        fetchNewRegisterTicket(ticketSource);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        if (view == null) {
            return;
        }
        // Only state 1 clears the ticket; any other logout state leaves it showing.
        if (event.state == 1) {
            view.showTicketInfo(null);
            view.showTicketDetail(null);
            view.showTicketStatus(View.GONE);
            view.showTicketCount(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewRegisterTicketCatchSuccess(NewRegisterTicketCatchSuccessEvent event) {
        if (view != null) {
            view.showTicketInfo(null);
            view.showTicketDetail(null);
            view.showTicketCount(View.GONE);
            view.showTicketStatus(View.GONE);
        }
    }
}
