/*
 * Loads a customer's follow-up records page by page into a list view. Each page is fetched on a
 * background task and handled on the UI thread: page 1 replaces the items, later pages are
 * appended, and currentPage advances only on success. The presenter registers on the event bus at
 * construction, and any FollowChangeSuccessEvent reloads from page 1. onDestroy must be called to
 * unregister.
 */
package com.alveza.sixapp.custom.presenter;

import bolts.Continuation;
import bolts.Task;

import com.alveza.sixapp.custom.entity.FollowDTO;
import com.alveza.sixapp.custom.event.FollowChangeSuccessEvent;
import com.alveza.sixapp.custom.iview.IFollowListView;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.CustomerStore;
import com.alveza.sixapp.loadControll.LoadHelper;

import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FollowListPresenter implements IFollowListPresenter {

    private IFollowListView view;
    private int currentPage = 1;
    private final int pageSize = 20;
    private long customerId;

    public FollowListPresenter(IFollowListView view, final long customerId) {
        onCreate();

        this.view = view;
        this.customerId = customerId;
    }

    @Override
    public void loadFirstPage() {
        // Skips the reload when no view was given.
        if (view == null) return;
        loadPage(1);
    }

    @Override
    public void loadNextPage() {
        // Requests the page after the last successful one.
        loadPage(currentPage + 1);
    }

    @Override
    public void onCreate() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode =  ThreadMode.MAIN)
    public void onEvent(FollowChangeSuccessEvent event){
        // Every follow change reloads page 1, whichever customer it concerns.
        loadFirstPage();
    }

    private void loadPage(final int page){
        Task.callInBackground(new Callable<FollowDTO>() {
            @Override public FollowDTO call() throws Exception {
                // Argument order here is pageSize then page, the reverse of fetchDevelopmentList.
                return ServiceManager.getService(CustomerStore.class).getFollowList(customerId, pageSize, page);
            }
        }).continueWith(new Continuation<FollowDTO, Object>() {
            @Override public Object then(Task<FollowDTO> task) throws Exception {
                // Results for a finishing screen are dropped.
                if (view.isFinishing()) return null;

                view.onRefreshComplete();

                view.showEmpty();
                FollowDTO followDTO = task.getResult();
                if (!task.isFaulted() && followDTO != null) {
                    // Only a successful fetch moves the page counter, so a failed next page is
                    // retried with the same number.
                    currentPage = page;

                    if (page == 1) {
                        view.setItems(followDTO.data);
                        view.setRefreshTime(System.currentTimeMillis());
                    } else {
                        view.appendItems(followDTO.data);
                    }

                    // A full page of 20 counts as possibly having more; a shorter or null list
                    // does not.
                    boolean hasMore  = followDTO.data != null && followDTO.data.size() >= pageSize ? true : false;
                    view.setEmptyVisible(hasMore);
                    view.setRefreshing(view.getItems() != null && !view.getItems().isEmpty());
                    view.setHasMore(!hasMore);

                }

                // Passes the task's outcome and whether the view now holds no items to the load
                // controller.
                LoadHelper.handleTask(task, view.getLoadController(), view.getItems().isEmpty());
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }
}
