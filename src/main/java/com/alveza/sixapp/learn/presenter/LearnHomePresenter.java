/*
 * Drives the learn home screen. loadHome starts separate background fetches for achievements, tool
 * entries and the article list, and applies LearnConfig at once. Each fetch reports back on the UI
 * thread and checks the destroyed flag and the view before touching it, so results that arrive
 * after onDestroy are dropped. onCreate registers with EventBus, shows cached achievements and may
 * request a questionnaire popup; onDestroy unregisters. Login, logout and achievement-check events
 * reload achievements, a "home" module config update reapplies LearnConfig, and loadHomeTab
 * fetches the search hint for a tab.
 */
package com.alveza.sixapp.learn.presenter;

import bolts.Task;

import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.controller.CommonController;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.controller.event.LogoutEvent;
import com.alveza.sixapp.controller.event.UpdateModuleConfigEvent;
import com.alveza.sixapp.data.net.dto.PopupInfoDTO;
import com.alveza.sixapp.data.net.dto.SearchConfigDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.HomeStore;
import com.alveza.sixapp.domain.store.LearnStore;
import com.alveza.sixapp.entity.LearnConfig;
import com.alveza.sixapp.interfaces.ILearnHomeView;
import com.alveza.sixapp.learn.bean.LearnRes;
import com.alveza.sixapp.learn.bean.dto.AchievementDTO;
import com.alveza.sixapp.learn.bean.dto.LearnHomeDTO;
import com.alveza.sixapp.learn.bean.dto.LearnHomeToolDTO;
import com.alveza.sixapp.learn.event.CheckAchievementsEvent;
import com.alveza.sixapp.learn.interfaces.ILearnHomePresenter;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.managers.LearnSearchConfigManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LearnHomePresenter implements ILearnHomePresenter {
    private ILearnHomeView view;
    /**
     * Set in onDestroy and cleared in onCreate; async callbacks read it to skip view updates for a
     * destroyed screen.
     */
    private boolean destroyed;

    public LearnHomePresenter(ILearnHomeView view) {
        this.view = view;
    }

    private void loadAchievements() {
        // Logged-out users get no request; the view is told to show no achievements, which clears
        // them after a logout event.
        if (!AccountManager.getInstance().isLoggedIn()) {
            if (view != null) view.showAchievement(null);
            return;
        }

        // The result is ignored when the task failed or returned null, so the current display
        // stays as it is.
        Task.callInBackground(() -> ServiceManager.fetchService(LearnStore.class).getAchievements()).continueWith(task -> {
            AchievementDTO achievementDTO = task.getResult();
            if (achievementDTO != null && !task.isFaulted()) {
                if (view != null && !destroyed) {
                    view.showAchievement(achievementDTO.data);
                }
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void loadHomeArticles() {
        Task.callInBackground(() -> ServiceManager.fetchService(LearnStore.class).getLearnHomeArticle()).continueWith(task -> {
            // Returns before any view call, including LoadHelper, once the screen is destroyed or
            // the view is gone.
            if (destroyed) return null;
            if (view == null) return null;
            view.onRefreshComplete();
            view.showEmpty();
            // The refresh time is stamped even when the fetch failed.
            view.setRefreshTime(System.currentTimeMillis());
            LearnHomeDTO dto = task.getResult();
            if (dto != null && !task.isFaulted()) {
                List<LearnRes> learnResList = dto.getData();
                view.setItems(learnResList);
            }
            // Traced values: a failed or null result gives hasMore true, and data present also
            // gives true. Only a result with null data gives false, which reaches setHasMore as
            // true.
            boolean hasMore = dto == null || dto.getData() != null;
            view.setRefreshing(view.getItems() != null && !view.getItems().isEmpty());
            view.setHasMore(!hasMore);
            // Gets the task and whether the view list is empty, on success and failure alike.
            LoadHelper.handleTask(task, view.getLoadController(), view.getItems().isEmpty());
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void loadHomeTools() {
        Task.callInBackground(() -> ServiceManager.fetchService(LearnStore.class).getLearnHomeTool()).continueWith(task -> {
            LearnHomeToolDTO learnHomeToolDTO = task.getResult();
            if (learnHomeToolDTO != null && !task.isFaulted()) {
                if (view != null && !destroyed) {
                    view.showTools(learnHomeToolDTO.tools);
                }
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void loadQuestionnairePopup() {
        // Only logged-in users are asked for the questionnaire popup.
        if (!AccountManager.getInstance().isLoggedIn()) return;
        CommonController.getQuestionnairesPopupInfo(7).continueWith(
                task -> {
                    PopupInfoDTO dto = task.getResult();
                    if (!task.isFaulted() && dto != null) {
                        PopupInfoDTO.PopInfo popInfo = dto.data;
                        // The popup URL goes to showTitle only when it is present and non-empty.
                        if (view != null && !destroyed && popInfo != null && StringUtils.isNotEmpty(popInfo.popupUrl)) {
                            view.showTitle(dto.data.popupUrl);
                        }
                    }
                    return null;
                }
                , Task.UI_THREAD_EXECUTOR
        );
    }

    private void showLearnConfig() {
        if (view == null) return;
        // Reads the config without a background task, so it is also used directly from the
        // module-update event.
        LearnConfig learnConfig = LearnConfig.getLearnConfig();
        view.setLearnConfig(learnConfig);
    }

    @Override
    public void refreshHome() {

    }

    @Override
    public void loadHome() {
        // The four loads are separate; the three fetches can finish in any order.
        loadAchievements();
        showLearnConfig();
        loadHomeTools();
        loadHomeArticles();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckAchievementsEvent(CheckAchievementsEvent event) {
        loadAchievements();
    }

    @Override
    public void onCreate() {
        destroyed = false;
        // Registration must come before the subscribed events below can arrive, and onDestroy
        // unregisters it again.
        EventBus.getDefault().register(this);

        // For a logged-in user, cached achievements are shown first, before a fresh fetch replaces
        // them.
        AchievementDTO achievementDTO = AchievementDTO.getCache();
        if (view != null && AccountManager.getInstance().isLoggedIn()) {
            if (achievementDTO != null && achievementDTO.data != null) {
                view.showAchievement(achievementDTO.data);
            }
        }
        loadQuestionnairePopup();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        destroyed = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        loadAchievements();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        loadAchievements();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateModuleConfigEvent(UpdateModuleConfigEvent event) {
        // Only updates to the "home" module reapply the config; other modules are ignored.
        if (event.module.name.equals("home")) {
            showLearnConfig();
        }
    }

    @Override
    public void loadHomeTab(int tabPosition) {
        // The search-hot config for this tab is stored in the shared LearnSearchConfigManager even
        // when the view is gone; only the tip display depends on the view.
        Task.callInBackground(() -> ServiceManager.fetchService(HomeStore.class).getSearchHot(tabPosition, 2)).
                continueWith(task -> {
                    SearchConfigDTO dto = task.getResult();
                    if (!task.isFaulted() && dto != null) {
                        if (dto.config != null) {
                            LearnSearchConfigManager.getInstance().setConfig(dto.config);
                            if (view != null && !destroyed) view.showTip(LearnSearchConfigManager.getInstance().currentInputTitle());
                        }
                    }
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
    }
}
