/*
 * Pages through the promotion subscribe list into the view and sends subscribe-status posts for
 * one cached action. fetchPromotionSubscribe does the paging and records each loaded page in
 * pageIndex, so loadMore asks for the page after it. subscribe and cacheSubscribeAction only set
 * the cached action. refreshSubscribe, subscribeAt and release read that action and go through
 * subscribeAction or unsubscribeAction, which post in the background and report back on the UI
 * thread. isNoMore tells whether the app's notifications are off, and it steers both the refresh
 * path and the notification-settings tip.
 */
package com.alveza.sixapp.promotion.presenter;

import androidx.core.app.NotificationManagerCompat;

import bolts.Task;

import com.alveza.sixapp.XRKApplicationLike;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.PosterStore;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.promotion.bean.PromotionSubscribeCacheAction;
import com.alveza.sixapp.promotion.bean.PromotionSubscribeDTO;
import com.alveza.sixapp.promotion.event.PromotionLoadEvent;
import com.alveza.sixapp.promotion.interfaces.IPromotionSubscribePresenter;
import com.alveza.sixapp.promotion.interfaces.IPromotionSubscribeView;

import org.greenrobot.eventbus.EventBus;

/**
 * Pages through the subscribe list and holds one cached subscribe action. refreshSubscribe,
 * release and subscribeAt act on that cached action.
 */
public class PromotionSubscribePresenter implements IPromotionSubscribePresenter {
    private static final int FIRST_PAGE = 1;
    private IPromotionSubscribeView view;
    private PromotionSubscribeCacheAction cacheAction;
    /**
     * Holds the last page that loaded. It starts at 1 and changes only when a fetch succeeds.
     */
    private int pageIndex = FIRST_PAGE;
    private int pageSize = 20;

    public PromotionSubscribePresenter(IPromotionSubscribeView view) {
        this.view = view;
        // The view is used here without a null check, so the constructor needs a non-null view;
        // load more starts switched off.
        view.setLoadMoreEnabled(false);
    }

    @Override
    public void loadSubscribeList() {
        fetchPromotionSubscribe(FIRST_PAGE, pageSize);
    }

    @Override
    public void loadMore() {
        // Example: after pages 1 and 2 have loaded, pageIndex is 2 and this asks for page 3. A
        // failed load leaves pageIndex where it was, so the next call asks for the same page
        // again.
        fetchPromotionSubscribe(pageIndex + 1, pageSize);
    }

    @Override
    public void refreshSubscribe() {
        // When the cached action reports isUnsubscribe, it is resent through subscribeAt and
        // then replaced. When it reports isSubscribe, it is released or a tip is shown, then
        // replaced. In any other state the cache is left as it is.
        if (isCacheEmpty()) {
            // Position 0 is sent when notifications are off and 1 otherwise, taking the place of
            // the cached position.
            subscribeAt(isNoMore() ? 0 : 1);
            cacheSubscribeAction(new PromotionSubscribeCacheAction(0));

        } else if (isSubscribing()) {
            if (isNoMore()) {
                if (null != view) {
                    view.showNotificationSettingsTip();
                }
            } else {
                // release sends the cached action through unsubscribeAction with noMore set to
                // true.
                release();
            }
            cacheSubscribeAction(new PromotionSubscribeCacheAction(0));
        }
    }

    @Override
    public void release() {
        // With no cached action there is nothing to send.
        if (cacheAction == null) {
            return;
        }
        unsubscribeAction(cacheAction.getLabel(), cacheAction.getKey(), cacheAction.getCount(), cacheAction.getPosition(), cacheAction.getLimit(), true);
    }

    // true when the app's notifications are turned off
    @Override
    public boolean isNoMore() {
        return !NotificationManagerCompat.from(XRKApplicationLike.getInstance()).areNotificationsEnabled();
    }

    @Override
    public boolean isSubscribing() {
        return cacheAction != null && cacheAction.isSubscribe();
    }

    @Override
    public void fetchPromotionSubscribe(int pageNo, int pageSize) {
        Task.callInBackground(() -> ServiceManager.fetchService(PosterStore.class).fetchPromotionSubscribe(pageNo, pageSize)).continueWith(task -> {
            // While the view is finishing, nothing below runs: no view update, no load event and
            // no handleTask.
            if (view.isFinishing()) {
                return null;
            }
            // These two run after every load that gets this far, whether it succeeded or not.
            view.onRefreshComplete();
            view.showEmpty();
            PromotionSubscribeDTO result = task.getResult();
            if (!task.isFaulted() && null != result && result.data != null) {
                pageIndex = pageNo;
                if (pageNo == FIRST_PAGE) {
                    view.setItems(result.data.publishers);
                    view.setRefreshTime(System.currentTimeMillis());
                } else {
                    view.appendItems(result.data.publishers);
                }
                // A full page is taken to mean more may follow. The check compares against the
                // field's value of 20, not the pageSize argument. For example, 20 items gives
                // hasMore true and 7 items gives false.
                boolean hasMore = result.data.publishers != null && result.data.publishers.size() >= this.pageSize;
                view.setEmptyVisible(hasMore);
                view.setRefreshing(view.getItems() != null && !view.getItems().isEmpty());
                view.setHasMore(hasMore);
            }
            // The load event is posted after every load that reaches here, on failure as well.
            EventBus.getDefault().post(new PromotionLoadEvent(1));
            // The last argument tells the load controller whether the list shown is empty.
            LoadHelper.handleTask(task, view.getLoadController(), view.getItems().isEmpty());
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public boolean isCacheEmpty() {
        // True only when an action is cached and it reports isUnsubscribe; a null cache gives
        // false.
        return cacheAction != null && cacheAction.isUnsubscribe();
    }

    @Override
    public void unsubscribeAction(String label, String key, int count, int position, int limit, boolean noMore) {
        if (view.isFinishing()) {
            return;
        }
        // showNetworkError is called before the post is sent, not after it fails.
        view.showNetworkError();
        Task.callInBackground(() -> {
            // Only label, count and position go to the server. key, limit and noMore are used only
            // in the view callback on success.
            return ServiceManager.fetchService(PosterStore.class).postSubscribeStatus(label, count, position);
        }).continueWith(task -> {
            if (view.isFinishing()) {
                return null;
            }
            BaseResponse result = task.getResult();
            if (!task.isFaulted() && null != result) {
                if (view != null) {
                    view.onSubscribeResultSimple(limit, key, position, noMore);
                }
            } else {
                if (view != null) {
                    view.hideToast();
                }
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void subscribeAction(String label, String key, int count, int position, int limit, boolean notListen) {
        if (view.isFinishing()) {
            return;
        }
        view.showNetworkError();
        // The notification state is read before the post so that the tip shows only when
        // notifications were off before the call, are still off after it, and notListen is true.
        boolean prevNoMore = isNoMore();
        Task.callInBackground(() -> {
            return ServiceManager.fetchService(PosterStore.class).postSubscribeStatus(label, count, position);
        }).continueWith(task -> {
            if (view.isFinishing()) {
                return null;
            }
            BaseResponse result = task.getResult();
            if (!task.isFaulted() && null != result) {
                view.onSubscribeResult(limit, key, count, position, notListen);
                if (prevNoMore && notListen && isNoMore()) {
                    if (view != null) {
                        view.showNotificationSettingsTip();
                    }
                }
            } else {
                // On failure the original count goes back to the view through onFollowFailed.
                view.onFollowFailed(count);
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void subscribeAt(int relieveType) {
        if (cacheAction == null) {
            return;
        }
        // The relieveType argument takes the place of the cached position, and notListen is always
        // true from here.
        subscribeAction(cacheAction.getLabel(), cacheAction.getKey(), cacheAction.getCount(), relieveType, cacheAction.getLimit(), true);
    }

    @Override
    public void subscribe(int relieveType, String label, String key, int count, int position, int limit) {
        // This only caches the action. Nothing is sent until subscribeAt or release
        // uses it.
        cacheAction = new PromotionSubscribeCacheAction(relieveType, label, key, count, position, limit);
    }

    @Override
    public void cacheSubscribeAction(PromotionSubscribeCacheAction cacheAction) {
        // Replaces the cached action outright; refreshSubscribe uses this to reset the cache after
        // it has acted.
        this.cacheAction = cacheAction;
    }
}
