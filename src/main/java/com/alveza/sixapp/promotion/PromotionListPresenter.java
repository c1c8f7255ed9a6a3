/*
 * Fetches promotion pages in the background and drives IPromotionListView on the UI thread.
 * refresh and loadMore both go through loadPage, which picks the data source from type and the
 * stored ids. The continuation then replaces or appends items, sets the load-more state and
 * reports the result to LoadHelper. currentPage holds the last page loaded successfully, so
 * loadMore after a failure asks for the same next page again.
 */
package com.alveza.sixapp.promotion;

import android.text.TextUtils;

import bolts.Task;

import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.PosterStore;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.promotion.bean.PromotionListDTO;
import com.alveza.sixapp.promotion.event.PromotionLoadEvent;

import org.greenrobot.eventbus.EventBus;

public class PromotionListPresenter implements IPromotionListPresenter {
    /**
     * Used both as the request size and to decide whether more pages exist.
     */
    private final int pageSize = 20;
    private int currentPage = 1;
    private IPromotionListView view;
    private String vplanId;
    private String publisherId;
    private String type;
    private String landingPageIds;
    private String planId;

    /**
     * vplanId comes before planId in the parameter list.
     */
    PromotionListPresenter(IPromotionListView view, String type, String publisherId, String vplanId,String planId) {
        this.view = view;
        this.type = type;
        this.publisherId = publisherId;
        this.vplanId = vplanId;
        this.planId = planId;
    }

    @Override
    public void loadPromotions(String ids) {
        // Only stored; it is used when type is Landing_page.
        landingPageIds = ids;
    }

    @Override
    public void onCreate() {
        view.setRefreshing(true);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void refresh() {
        loadPage(1);
    }

    @Override
    public void loadMore() {
        loadPage(currentPage + 1);
    }

    private String getListType() {
        // headline lists are requested as topline; other types pass through unchanged.
        return "headline".equals(type) ? "topline" : type;
    }

    private void loadPage(final int page) {
        Task.callInBackground(() -> {
            // Publisher and vplan lists need their ids; without one, the request falls through to
            // the generic list. Landing_page fetches by ids and ignores page and pageSize.
            if ("publisher".equals(type) && publisherId != null) {
                return ServiceManager.get(PosterStore.class).fetchPromotionsOfPublisher(publisherId, page, pageSize);
            } else if ("vplan".equals(type) && vplanId != null) {
                return ServiceManager.get(PosterStore.class).fetchPromotionsOfVPlan(vplanId, page, pageSize);
            } else if("Landing_page".equals(type)) {
                return ServiceManager.get(PosterStore.class).fetchPromotionsByIds(landingPageIds);
            }
            return ServiceManager.get(PosterStore.class).fetchPromotionList(getListType(), planId, page, pageSize);
        }).continueWith(task -> {
            // Drops the result when the fragment's view is gone.
            if (view.isEmptyStateShown()) return null;

            // Calling both ends the pull-refresh and load-more indicators, whichever one started
            // the load.
            view.showLoading();
            view.hideLoading();
            PromotionListDTO promotionListDTO = task.getResult();
            if (promotionListDTO != null && !task.isFaulted()) {
                // Advanced only on success.
                currentPage = page;
                if (page == 1) {
                    view.setItems(promotionListDTO.getPromotions());
                    view.setTotalCount(System.currentTimeMillis());
                    if("publisher".equals(type) && promotionListDTO.getPublisher() != null && !TextUtils.isEmpty(promotionListDTO.getPublisher().getName())){
                        view.showErrorMessage(promotionListDTO.getPublisher().getName());
                    }
                } else {
                    view.appendItems(promotionListDTO.getPromotions());
                }

                if("Landing_page".equals(type)) {
                    view.setLoadMoreEnabled(false);
                    view.setEmptyVisible(false);
                } else {
                    // A full page suggests more: 20 items gives hasMore true, while 13 gives false
                    // and marks the list as having no more.
                    boolean hasMore = (promotionListDTO.getPromotions() != null && promotionListDTO.getPromotions().size() >= pageSize);
                    view.setLoadMoreEnabled(hasMore);
                    view.setEmptyVisible(view.getItems() != null && !view.getItems().isEmpty());
                    view.setLoadingMore(!hasMore);
                }
            }
            // Posted whatever the outcome, after the view has been updated.
            EventBus.getDefault().post(new PromotionLoadEvent(1));
            // The load state reflects all items held, not just this page.
            LoadHelper.handleResult(task, view.getLoadController(), view.getItems().isEmpty());
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

}
