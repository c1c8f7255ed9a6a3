/*
 * Loads data for the promotion home screen off the main thread and hands the results to its view
 * on the UI thread. loadCategories starts three independent loads: categories through
 * loadRecommendWorkmate, the recommend-workmate info, and a questionnaire popup for logged-in
 * users. The workmate info is kept in recommendInfo so the view can open its dialog later.
 */
package com.alveza.sixapp.promotion;

import bolts.Task;

import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.controller.CommonController;
import com.alveza.sixapp.data.net.dto.PopupInfoDTO;
import com.alveza.sixapp.data.net.dto.RecommendWorkmateDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.PosterStore;
import com.alveza.sixapp.entity.RecommendWorkmateInfo;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.promotion.bean.PromotionCategoriesDTO;

public class PromotionHomePresenter implements IPromotionHomePresenter {
    private IPromotionHomeView view;
    private String type;
    /**
     * Null until fetchRecommendWorkmate finishes, and set back to null when that load fails.
     */
    private RecommendWorkmateInfo recommendInfo;

    public PromotionHomePresenter(IPromotionHomeView view, String type) {
        this.view = view;
        this.type = type;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public RecommendWorkmateInfo getRecommendWorkmate() {
        return recommendInfo;
    }

    @Override
    public void loadCategories() {
        loadRecommendWorkmate();
        fetchRecommendWorkmate();
        fetchQuestionnairePopup();
    }
    @Override
    public void loadRecommendWorkmate(){
        // Fetches categories with a cache key. The view gets them only when the list is non-empty;
        // otherwise LoadHelper is told the result is empty.
        Task.callInBackground(() -> ServiceManager.get(PosterStore.class).fetchPromotionCategories("promotion_categories_cache")).continueWith(task -> {
            PromotionCategoriesDTO promotionCategoriesDTO = task.getResult();
            boolean hasPromotionCates = (promotionCategoriesDTO != null && promotionCategoriesDTO.categories != null && !promotionCategoriesDTO.categories.isEmpty());
            // A null view skips both the list and the load state.
            if(view != null) {
                if (hasPromotionCates) {
                    view.showCategories(promotionCategoriesDTO.categories);
                }
                LoadHelper.handleResult(task, view.getLoadController(), !hasPromotionCates);
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void fetchRecommendWorkmate() {
        Task.callInBackground(() -> ServiceManager.get(PosterStore.class).fetchPromotionRecommendWorkmate()).continueWith(task -> {
            RecommendWorkmateDTO dto = task.getResult();
            if(task.isFaulted() || dto == null){
                recommendInfo = null;
            }else{
                recommendInfo = dto.info;
            }
            // Also called on failure, with null, so the view can hide the workmate entry.
            view.showRecommendWorkmate(recommendInfo);
            return null;
        },Task.UI_THREAD_EXECUTOR);
    }

    /**
     * 获取 朋友圈展业 数据的问卷调查弹屏
     */
    private void fetchQuestionnairePopup(){
        if(AccountManager.getInstance().isLoggedIn()){
            // Only for logged-in users; a popup URL, when present, goes to the view through
            // showError.
            CommonController.getQuestionnairesPopupInfo(5).continueWith(task1 -> {
                PopupInfoDTO dto = task1.getResult();
                if(!task1.isFaulted() && dto != null){
                    if(dto.data != null && StringUtils.isNotEmpty(dto.data.popupUrl)){
                        view.showError(dto.data.popupUrl);
                    }
                }
                return null;
            },Task.UI_THREAD_EXECUTOR);
        }
    }
}
