/*
 * Presenter for the promotion home screen; loadHomeData fires independent background fetches whose
 * results arrive on the UI thread in any order. Search hints, categories, promotion info and the
 * reward carousel go to homeView; banner ads plus material subjects go to subjectView. A popup
 * chain shows a poster popup first, then a questionnaire popup once it is dismissed. popupState
 * tracks that chain: -1 not started, STATE_PENDING after the poster request, STATE_DONE once the
 * questionnaire step runs. searchConfig and searchWordIndex are static, so every instance shares
 * the hint words and rotation position.
 */
package com.alveza.sixapp.promotion.presenter;

import bolts.Continuation;
import bolts.Task;

import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.controller.CommonController;
import com.alveza.sixapp.data.net.dto.AdvDto;
import com.alveza.sixapp.data.net.dto.MaterialSubjectDTO;
import com.alveza.sixapp.data.net.dto.PopupInfoDTO;
import com.alveza.sixapp.data.net.dto.PosterOrMaterialPopupDTO;
import com.alveza.sixapp.data.net.dto.PromotionInfoDTO;
import com.alveza.sixapp.data.net.dto.SearchConfigDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.AdvStore;
import com.alveza.sixapp.domain.store.HomeStore;
import com.alveza.sixapp.domain.store.PosterStore;
import com.alveza.sixapp.interfaces.DialogLevelCallBack;
import com.alveza.sixapp.iview.IView;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.managers.PlanManager;
import com.alveza.sixapp.material.interfaces.MaterialRecommendSubjectView;
import com.alveza.sixapp.modules.adv.Adv;
import com.alveza.sixapp.poster.event.ActivityResultEvent;
import com.alveza.sixapp.presenter.NetBasePresenter;
import com.alveza.sixapp.promotion.bean.PromotionCategoriesDTO;
import com.alveza.sixapp.promotion.bean.PromotionRewardCarouselDTO;
import com.alveza.sixapp.promotion.interfaces.IPromotionHomePresenter;
import com.alveza.sixapp.promotion.interfaces.IPromotionHomeView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PromotionHomePresenter extends NetBasePresenter implements IPromotionHomePresenter {
    /**
     * 弹窗状态
     */
    private static final int STATE_PENDING = 0;
    private static final int STATE_DONE = 1;

    /**
     * Set only when the view implements the matching interface; one view may fill both fields, and
     * either may stay null.
     */
    private IPromotionHomeView homeView;
    private MaterialRecommendSubjectView subjectView;
    /**
     * Shared by all instances; the last successful fetchByCategory overwrites it.
     */
    public static SearchConfigDTO.Config searchConfig;
    public static int searchWordIndex;
    /**
     * Moves from -1 to STATE_PENDING in fetchPosterPopup and to STATE_DONE in
     * showQuestionnairePopup, and never goes back.
     */
    public int popupState = -1;//触发弹窗的顺序，目前有活动弹窗和问卷弹窗

    public PromotionHomePresenter(IView view) {
        super(view);
        if (view instanceof IPromotionHomeView) {
            homeView = (IPromotionHomeView) view;
        }

        if (view instanceof MaterialRecommendSubjectView) {
            subjectView = (MaterialRecommendSubjectView) view;
        }
    }

    @Override
    public void fetchSearchConfig() {
        // Without a subject view nothing is fetched, banners included.
        if (subjectView == null) {
            return;
        }

        // Banners are requested only when an ad config exists with a non-empty
        // PromotionHomeBannerAdv id.
        final boolean hasBanner = Adv.getInstance().getConfig() != null && StringUtils.isNotEmpty(Adv.getInstance().getConfig().PromotionHomeBannerAdv);
        List<Task<?>> tasks = new ArrayList<>();
        final Task<AdvDto> bannerTask = hasBanner ? Task.callInBackground(new Callable<AdvDto>() {
            @Override
            public AdvDto call() throws Exception {
                return ServiceManager.fetchService(AdvStore.class).getAdvList(Adv.getInstance().getConfig().PromotionHomeBannerAdv, null);
            }
        }) : null;

        final Task<MaterialSubjectDTO> subjectTask = Task.callInBackground(new Callable<MaterialSubjectDTO>() {
            @Override
            public MaterialSubjectDTO call() throws Exception {
                return ServiceManager.fetchService(PosterStore.class).getMaterialSubjects(2, true, 1, 4);
            }
        });
        if (hasBanner) {
            tasks.add(bannerTask);
        }
        tasks.add(subjectTask);
        // whenAll completes once every task ends, and continueWith runs even if one failed. Each
        // task is checked for faults on its own, so a failed banner call still lets subjects show.
        // Banner ads come first in the mixed list, then subjects.
        Task.whenAll(tasks).continueWith(new Continuation<Void, Object>() {
            @Override
            public Object then(Task<Void> task) throws Exception {
                List items = new ArrayList();

                if (bannerTask != null && !bannerTask.isFaulted()) {
                    AdvDto dto = bannerTask.getResult();
                    if (dto != null && dto.data != null && !dto.data.isEmpty()) {
                        items.addAll(dto.data);
                    }
                }

                if (subjectTask != null && !subjectTask.isFaulted()) {
                    MaterialSubjectDTO dto = subjectTask.getResult();
                    if (dto != null && dto.subjectList != null && !dto.subjectList.isEmpty()) {
                        items.addAll(dto.subjectList);
                    }
                }

                // An empty list is still passed when both calls fail or return nothing.
                if (subjectView != null) {
                    subjectView.showRecommendSubjects(items);
                }

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void fetchByCategory(int companyID) {
        Task.callInBackground(new Callable<SearchConfigDTO>() {
            @Override
            public SearchConfigDTO call() throws Exception {
                return ServiceManager.fetchService(HomeStore.class).getSearchHot(companyID, 4);
            }
        }).continueWith(new Continuation<SearchConfigDTO, Object>() {
            @Override
            public Object then(Task<SearchConfigDTO> task) throws Exception {
                SearchConfigDTO responseDatas = task.getResult();
                // A successful config replaces the shared one; the hint index resets to 0 only
                // when a home view exists to show the first word.
                if (!task.isFaulted() && (responseDatas != null) && responseDatas.config != null) {
                    searchConfig = responseDatas.config;
                    if (searchConfig.inputWords != null && !searchConfig.inputWords.isEmpty()) {
                        if (homeView != null) {
                            searchWordIndex = 0;
                            homeView.showSearchHint(searchConfig.inputWords.get(0));
                        }
                    }
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }


    public void fetchPosterPopup(final DialogLevelCallBack dialogLevelCallBack) {
        // Marked pending before the request, so a refreshHome during the request skips the poster
        // and goes straight to the questionnaire.
        popupState = STATE_PENDING;
        Task.callInBackground(new Callable<PosterOrMaterialPopupDTO>() {
            @Override
            public PosterOrMaterialPopupDTO call() throws Exception {
                return ServiceManager.fetchService(PosterStore.class).fetchPosterOrMaterialPopup(3);
            }
        }).continueWith(new Continuation<PosterOrMaterialPopupDTO, Object>() {
            @Override
            public Object then(Task<PosterOrMaterialPopupDTO> task) throws Exception {
                PosterOrMaterialPopupDTO info = task.getResult();
                // On failure or no data the dismiss callback is called directly, so the chain
                // moves on to the questionnaire as if a popup had closed. On success the callback
                // is handed to the view with the data.
                if (task.isFaulted() || info == null || info.data == null) {
                    if (dialogLevelCallBack != null) {
                        dialogLevelCallBack.onDialogDismiss();
                    }
                } else if (homeView != null) {
                    homeView.showPosterPopup(info.data, dialogLevelCallBack);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void showQuestionnairePopup() {
        // Marked done before the login check, so the questionnaire step runs at most once and
        // canShowPopup turns false even for logged-out users.
        popupState = STATE_DONE;
        if (!AccountManager.getInstance().isLoggedIn()) {
            return;
        }
        CommonController.getQuestionnairesPopupInfo(5).continueWith(new Continuation<PopupInfoDTO, Object>() {
            @Override
            public Object then(Task<PopupInfoDTO> task) throws Exception {
                PopupInfoDTO responseData = task.getResult();
                if (task.isFaulted() || responseData == null) {
                    return null;
                }
                // Only a non-empty popup URL is passed on, through homeView.showSearchTitle.
                if (responseData.data != null && StringUtils.isNotEmpty(responseData.data.popupUrl)) {
                    homeView.showSearchTitle(responseData.data.popupUrl);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }


    @Override
    public void refreshHome() {
        // From -1 the full poster-then-questionnaire chain starts; from STATE_PENDING only the
        // questionnaire runs; from STATE_DONE nothing happens.
        if (popupState == -1) {
            fetchPosterPopup(new DialogLevelCallBack() {
                @Override
                public void onDialogDismiss() {
                    showQuestionnairePopup();
                }

                @Override
                public int getLevel() {
                    return 0;
                }
            });
        } else if (popupState == STATE_PENDING) {
            showQuestionnairePopup();
        }
    }



    @Override
    public void fetchPopup() {
        final SearchConfigDTO.Config config = searchConfig;
        if (homeView != null && config != null && config.inputWords != null && !config.inputWords.isEmpty()) {
            // Rotates the shared hint index with wraparound: with 3 words and index 2, it becomes
            // 3 % 3 = 0, the first word again.
            searchWordIndex++;
            searchWordIndex = searchWordIndex % searchConfig.inputWords.size();
            homeView.showSearchHint(searchConfig.inputWords.get(searchWordIndex));
        }
    }

    @Override
    public void fetchPromotionCategories() {
        Task.callInBackground(new Callable<PromotionCategoriesDTO>() {
            @Override
            public PromotionCategoriesDTO call() throws Exception {
                return ServiceManager.fetchService(PosterStore.class).fetchPromotionCategories("promotion_categories_cache");
            }
        }).continueWith(new Continuation<PromotionCategoriesDTO, Object>() {
            @Override
            public Object then(Task<PromotionCategoriesDTO> task) throws Exception {
                PromotionCategoriesDTO info = task.getResult();
                // hasData ignores faults; categories are shown only when non-empty, and LoadHelper
                // gets true when there is nothing to show.
                boolean hasData = info != null && info.categories != null && !info.categories.isEmpty();
                if (homeView != null) {
                    if (hasData) {
                        homeView.showCategories(info.categories);
                    }
                    LoadHelper.handleTask(task, homeView.getLoadController(), hasData ? false : true);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void fetchPromotionRewardCarousel() {
        Task.callInBackground(new Callable<PromotionRewardCarouselDTO>() {
            @Override
            public PromotionRewardCarouselDTO call() throws Exception {
                return ServiceManager.fetchService(PosterStore.class).fetchPromotionRewardCarousel();
            }
        }).continueWith(new Continuation<PromotionRewardCarouselDTO, Object>() {
            @Override
            public Object then(Task<PromotionRewardCarouselDTO> task) throws Exception {
                PromotionRewardCarouselDTO info = task.getResult();
                // null is passed when the call failed or came back empty.
                boolean hasData = !task.isFaulted() && info != null && info.data != null && !info.data.isEmpty();
                if (homeView != null) {
                    homeView.showHotWords(hasData ? info.data : null);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void fetchPromotionInfo() {
        // Logged-out users get a null info at once, with no request.
        if (!AccountManager.getInstance().isLoggedIn()) {
            homeView.showPromotionInfo((PromotionInfoDTO.PromotionInfo) null);
            return;
        }
        Task.callInBackground(new Callable<PromotionInfoDTO>() {
            @Override
            public PromotionInfoDTO call() throws Exception {
                return ServiceManager.fetchService(PosterStore.class).fetchPromotionInfo(2);
            }
        }).continueWith(new Continuation<PromotionInfoDTO, Object>() {
            @Override
            public Object then(Task<PromotionInfoDTO> task) throws Exception {
                PromotionInfoDTO info = task.getResult();
                // Only the response object is checked here, so info.data itself may still be null
                // when passed on.
                boolean hasData = !task.isFaulted() && info != null;
                if (homeView != null) {
                    homeView.showPromotionInfo(hasData ? info.data : null);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Delivered on the main thread by EventBus. It refreshes only while the popup chain is pending
     * and the result code matches this specific value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityResult(ActivityResultEvent activityResultEvent) {
        if (activityResultEvent == null) {
            return;
        }
        if (!canShowPopup()) {
            return;
        }
        if (activityResultEvent.resultCode == 31415926) {
            refreshHome();
        }
    }

    /**
     * True only in STATE_PENDING: false before the chain starts and after the questionnaire step.
     */
    public boolean canShowPopup() {
        return popupState != -1 && popupState < STATE_DONE;
    }

    @Override
    public void loadHomeData() {
        // Each call starts its own request; none waits for another.
        fetchByCategory(PlanManager.getPlanManager().getCompany().id);
        fetchPromotionCategories();
        fetchPromotionInfo();
        refreshHome();
        fetchSearchConfig();
        fetchPromotionRewardCarousel();
    }
}
