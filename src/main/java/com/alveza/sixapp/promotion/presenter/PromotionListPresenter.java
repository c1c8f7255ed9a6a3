/*
 * Loads a paged promotion list from one of four sources chosen by listType and pushes the results
 * to the view on the UI thread. Page 1 replaces the items and later pages append them; "headline"
 * disables load-more and is sent to the API as "topline". "Landing_page" makes one unpaged request
 * by the ids given through fetchByType, so that must be called before loadList. After each load,
 * unless the view is finishing, a PromotionLoadEvent is posted and the task goes to LoadHelper.
 */
package com.alveza.sixapp.promotion.presenter;

import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;

import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.PosterStore;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.promotion.bean.PromotionListDTO;
import com.alveza.sixapp.promotion.event.PromotionLoadEvent;
import com.alveza.sixapp.promotion.interfaces.IPromotionListPresenter;
import com.alveza.sixapp.promotion.interfaces.IPromotionListView;

import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

public class PromotionListPresenter implements IPromotionListPresenter {
    private IPromotionListView view;
    /**
     * Moves forward only on success, so a failed loadMore asks for the same page again next time.
     */
    private int currentPage = 1;
    private final int pageSize = 20;
    private String listType;// 列表类型：vplan、publisher、Landing_page、headline 或其它
    private String publisherId;// 发布者ID
    private String vplanId;// vplan ID
    private String channel;// 频道
    /**
     * Set by fetchByType; if it was never called, the ids request receives null.
     */
    private String pageIds; // Landing_page 类型按活动 ids 请求

    public PromotionListPresenter(IPromotionListView view, String listType, String publisherId, String vplanId, String channel) {
        this.view = view;
        this.listType = listType;
        this.publisherId = publisherId;
        this.vplanId = vplanId;
        this.channel = channel;
    }

    @Override
    public void onCreate() {
        view.setLoadMoreEnabled(!"headline".equals(listType));
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void loadList() {
        loadPromotions(1);
    }

    @Override
    public void loadMore() {
        loadPromotions(currentPage + 1);
    }

    private void loadPromotions(final int page) {
        Task.callInBackground(new Callable<PromotionListDTO>() {
            @Override
            public PromotionListDTO call() throws Exception {
                // The publisher and vplan branches need their id. Without it the request falls
                // through to the generic list, e.g. "publisher" with a null id calls
                // fetchPromotionList("publisher", ...).
                if ("publisher".equals(listType) && publisherId != null) {
                    return ServiceManager.fetchService(PosterStore.class).fetchPromotionsOfPublisher(publisherId, page, pageSize);
                } else if ("vplan".equals(listType) && vplanId != null) {
                    return ServiceManager.fetchService(PosterStore.class).fetchPromotionsOfVPlan(vplanId, page, pageSize);
                } else if ("Landing_page".equals(listType)) {
                    return ServiceManager.fetchService(PosterStore.class).fetchPromotionsByIds(pageIds);
                } else {
                    return ServiceManager.fetchService(PosterStore.class).fetchPromotionList(getApiListType(), channel, page, pageSize);
                }
            }
        }).continueWith(new Continuation<PromotionListDTO, Object>() {
            @Override
            public Object then(Task<PromotionListDTO> task) throws Exception {
                // A finishing view gets no updates, no load event and no LoadHelper call.
                if (view.isFinishing()) {
                    return null;
                }
                view.onRefreshComplete();
                // The empty state is shown first and then adjusted below only when a result
                // arrived.
                view.showEmpty();
                PromotionListDTO ret = task.getResult();
                if (ret != null && !task.isFaulted()) {
                    currentPage = page;
                    if (1 == page) {
                        view.setItems(ret.getData());
                        view.setRefreshTime(System.currentTimeMillis());
                        if ("publisher".equals(listType)
                                && ret.getPublisher() != null
                                && !TextUtils.isEmpty(ret.getPublisher().getName())) {
                            view.setTitle(ret.getPublisher().getName());
                            view.onPublisherChanged(ret.getPublisher());
                        }
                    } else {
                        view.appendItems(ret.getData());
                    }
                    // A Landing_page list is a single request, so no paging flags are set.
                    if ("Landing_page".equals(listType)) {
                        view.setEmptyVisible(false);
                        view.setRefreshing(false);
                    } else {
                        // A full page means more may follow: 20 items gives true, 13 gives false.
                        boolean hasMore = (ret.getData() != null && ret.getData().size() >= pageSize);
                        view.setEmptyVisible(hasMore);
                        view.setRefreshing((view.getItems() != null && !view.getItems().isEmpty()));
                        view.setHasMore(hasMore);
                    }
                }
                // Posted after success or failure alike.
                PromotionLoadEvent promotionLoadEvent = new PromotionLoadEvent(1);
                EventBus.getDefault().post(promotionLoadEvent);
                // The third argument is whether the view holds no items after this load, counting
                // earlier pages.
                LoadHelper.handleTask(task, view.getLoadController(), view.getItems().isEmpty());
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private String getApiListType() {
        // Only "headline" is renamed; any other type is sent unchanged.
        return "headline".equals(listType) ? "topline" : listType;
    }

    @Override
    public void fetchByType(String ids) {
        pageIds = ids;
    }
}
