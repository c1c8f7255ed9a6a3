package com.alveza.sixapp.presenter;

import android.app.Activity;
import android.content.Intent;

import com.alveza.im.IMClient;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.bean.GlobalVariable;
import com.alveza.sixapp.controller.event.ChatMessageUnreadEvent;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.learn.event.ViewDealEvent;
import com.alveza.sixapp.data.net.dto.AuthenticatedDTO;
import com.alveza.sixapp.data.net.dto.HomeActivityRedPacketDTO;
import com.alveza.sixapp.data.net.dto.LicenseTrainDTO;
import com.alveza.sixapp.data.net.dto.UserUpgradeDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.HomeStore;
import com.alveza.sixapp.domain.store.UserStore;
import com.alveza.sixapp.entity.Account;
import com.alveza.sixapp.entity.AppConfig.AppTabBean;
import com.alveza.sixapp.entity.AppConfig.AppTabDTO;
import com.alveza.sixapp.entity.MainTab;
import com.alveza.sixapp.iview.MainView;
import com.alveza.sixapp.managers.ConfigManager;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.activity.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import bolts.Task;

/**
 * Presenter of the main screen: the configured tabs, the pop-ups of each tab (red packets,
 * licence training, upgrade), the agent's certification state, the chat connection and the
 * messages entry.
 */
public class MainPresenter implements IXrkPresenter {

    /**
     * Whether chat messages are waiting to be read; other screens read it for their red dots.
     */
    public static boolean hasUnread;

    private static final int REQUEST_LOGIN_FOR_MESSAGE = 101;

    private Activity activity;
    private MainView view;
    private boolean loginRequested;

    public MainPresenter(Activity activity, MainView view) {
        this.activity = activity;
        this.view = view;
        EventBus.getDefault().register(this);
        onLoginSuccessEvent(null);
    }

    /**
     * Shows the tabs as configured by the server (cached under "tabbars").
     */
    public void reloadTabs() {
        AppTabDTO tabDTO = ConfigManager.getInstance().getTabDTO();
        if (view == null || tabDTO == null || tabDTO.getTabs() == null) {
            return;
        }
        for (AppTabBean tab : tabDTO.getTabs()) {
            if (tab != null) {
                view.showTab(tab);
            }
        }
    }

    /**
     * Asks for the pop-ups of the tab just opened: its red packet, and on the ME tab the licence
     * training and upgrade offers.
     */
    public void loadTabDialogs(final int tab) {
        if (view == null) {
            return;
        }
        final String page = pageOfTab(tab);
        Task.callInBackground(() -> ServiceManager.fetchService(HomeStore.class).fetchActivityRedPacket(page))
                .continueWith(task -> {
                    HomeActivityRedPacketDTO dto = task.getResult();
                    if (view != null && !task.isFaulted() && dto != null && dto.data != null) {
                        view.showRedPacket(tab, dto.data);
                    }
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
        if (tab != MainTab.ME.getPosition() || !AccountManager.getInstance().isLoggedIn()) {
            return;
        }
        Task.callInBackground(() -> ServiceManager.fetchService(HomeStore.class).fetchLicenseTrainDialog())
                .continueWith(task -> {
                    LicenseTrainDTO dto = task.getResult();
                    if (view != null && !task.isFaulted() && dto != null && dto.data != null) {
                        view.showLicenseTrain(dto.data);
                    }
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
        Task.callInBackground(() -> ServiceManager.fetchService(HomeStore.class).fetchUserUpgradeDialog())
                .continueWith(task -> {
                    UserUpgradeDTO dto = task.getResult();
                    if (view != null && !task.isFaulted() && dto != null && dto.data != null) {
                        view.showUpgrade(dto.data);
                    }
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Reads the agent's certification state into GlobalVariable.authenticatedData, then tells the
     * main screen to refresh its licence tips.
     */
    public void refreshAuthStatus() {
        if (!AccountManager.getInstance().isLoggedIn()) {
            return;
        }
        final String ssoid = AccountManager.getInstance().getAccount().ssoid;
        Task.callInBackground(() -> ServiceManager.fetchService(UserStore.class).checkAuthenticated(ssoid))
                .continueWith(task -> {
                    AuthenticatedDTO dto = task.getResult();
                    if (!task.isFaulted() && dto != null && dto.data != null) {
                        GlobalVariable.authenticatedData = dto.data;
                        EventBus.getDefault().post(new ViewDealEvent(1, "msg_refresh_license_tips_status"));
                    }
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Opens the messages; a guest is asked to sign in first (once: coming back without signing
     * in does not ask again).
     */
    public void openMessage() {
        if (activity == null) {
            return;
        }
        if (AccountManager.getInstance().isLoggedIn()) {
            loginRequested = false;
            Router.forUrl(activity, RouterConstants.buildUri(RouterConstants.MESSAGE_INDEX)).navigate();
        } else if (!loginRequested) {
            loginRequested = true;
            activity.startActivityForResult(new Intent(activity, LoginActivity.class), REQUEST_LOGIN_FOR_MESSAGE);
        } else {
            loginRequested = false;
        }
    }

    /**
     * Connects the chat of a signed-in agent.
     */
    public void connectChatServer() {
        if (AccountManager.getInstance().isLoggedIn()) {
            IMClient.connect();
        }
    }

    /**
     * Signs a signed-in agent in to the chat: at start and after each sign-in.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        if (AccountManager.getInstance().isLoggedIn()) {
            Account account = AccountManager.getInstance().getAccount();
            IMClient.login(activity, Long.parseLong(account.ssoid), account.realName, account.mePic, account.token);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatMessageUnreadEvent(ChatMessageUnreadEvent event) {
        hasUnread = event.getCount() > 0;
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        view = null;
        activity = null;
    }

    /**
     * The page name the pop-up calls take for a tab, e.g. "zdb" for the product tab.
     */
    private static String pageOfTab(int tab) {
        for (MainTab mainTab : MainTab.values()) {
            if (mainTab.getPosition() == tab) {
                String code = mainTab.getCode();
                return code.startsWith("tab_") ? code.substring(4) : code;
            }
        }
        return "home";
    }
}
