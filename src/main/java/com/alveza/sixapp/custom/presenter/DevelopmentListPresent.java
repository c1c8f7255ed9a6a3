/*
 * Loads a customer's paged development records of one archive type and feeds them to a list view.
 * The type is one of the four CustomArchivesHomePresent keys and decides the placeholder rows on
 * the first page. Each page is fetched on a background task and handled on the UI thread, where
 * page 1 replaces the items and later pages are appended. currentPage advances only when a page
 * succeeds. The presenter registers on the event bus at construction, and onDestroy must be called
 * to unregister it.
 */
package com.alveza.sixapp.custom.presenter;

import bolts.Task;

import com.alveza.sixapp.custom.entity.AllRead;
import com.alveza.sixapp.custom.entity.DevelopmentDTO;
import com.alveza.sixapp.custom.event.DevelopmentLoadEvent;
import com.alveza.sixapp.custom.event.FollowChangeSuccessEvent;
import com.alveza.sixapp.custom.iview.IDevelopmentListView;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.CustomerStore;
import com.alveza.sixapp.loadControll.LoadHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DevelopmentListPresent implements IDevelopmentListPresenter {

    private IDevelopmentListView view;
    /**
     * Last page loaded successfully; a next-page request asks for this plus one.
     */
    private int currentPage = 1;
    /**
     * Page size sent to the server and also the threshold for deciding whether more pages exist.
     */
    private final int pageSize = 20;
    private long customerId;
    private String type;

    public DevelopmentListPresent(IDevelopmentListView view, final long customerId, String type) {
        onCreate();

        this.view = view;
        this.customerId = customerId;
        this.type = type;
    }

    @Override
    public void loadFirstPage() {
        // Passes false, so unlike refresh it posts no DevelopmentLoadEvent.
        loadPage(1, false);
    }

    @Override
    public void loadNextPage() {
        if (view == null) return;
        loadPage(currentPage + 1, false);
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
    public void onFollowChangeEvent(FollowChangeSuccessEvent event){

        // Follow changes reload page 1 only on the all and follow tabs; the insure and read tabs
        // ignore them.
        switch (type) {
            case CustomArchivesHomePresent.TYPE_ALL:
            case CustomArchivesHomePresent.TYPE_FOLLOW:
                loadFirstPage();
                break;
        }
    }

    @Override
    public void refresh() {
        loadPage(1, true);
    }

    private void loadPage(final int page, final boolean refresh){
        Task.callInBackground(() -> ServiceManager.getService(CustomerStore.class).fetchDevelopmentList(customerId, type, page, pageSize))
                .continueWith(task -> {
                    // Drops the result if the screen is finishing, so nothing is drawn into a
                    // closing view.
                    if (view.isFinishing()) return null;

                    view.onRefreshComplete();

                    view.showEmpty();
                    DevelopmentDTO developmentDTO = task.getResult();
                    if (!task.isFaulted() && developmentDTO != null) {
                        // Set only on success, so after a failed next-page request the same page
                        // number is requested again.
                        currentPage = page;

                        if (page == 1) {
                            List<Object> objects = new ArrayList<>();

                            // On page 1 a placeholder string is added when the data is null or
                            // empty, and the read tab always starts with an AllRead row. For
                            // example, a read tab with no records yields two items: an AllRead row
                            // followed by its placeholder text.
                            switch (type) {
                                case CustomArchivesHomePresent.TYPE_ALL:
                                    if (developmentDTO.data == null || developmentDTO.data.isEmpty()) {
                                            objects.add("暂无记录");
                                    }
                                    break;
                                case CustomArchivesHomePresent.TYPE_INSURE:
                                    if (developmentDTO.data == null || developmentDTO.data.isEmpty()) {
                                        objects.add("暂无投保记录");
                                    }
                                    break;
                                case CustomArchivesHomePresent.TYPE_FOLLOW:
                                    if (developmentDTO.data == null || developmentDTO.data.isEmpty()) {
                                        objects.add("暂无跟进记录");
                                    }
                                    break;
                                case CustomArchivesHomePresent.TYPE_READ:
                                    objects.add(new AllRead());
                                    if (developmentDTO.data == null || developmentDTO.data.isEmpty()) {
                                        objects.add("暂无阅读记录");
                                    }
                                    break;
                            }

                            if (developmentDTO.data != null && !developmentDTO.data.isEmpty()) {
                                objects.addAll(developmentDTO.data);
                            }
                            view.setItems(objects);
                            view.setRefreshTime(System.currentTimeMillis());
                        } else {
                            // Later pages are appended as returned, with no placeholder rows.
                            view.appendItems(developmentDTO.data);
                        }

                        // True when the page came back full: with pageSize 20, a page of 20 gives
                        // true and a page of 7 gives false.
                        boolean hasMore = developmentDTO.data != null && developmentDTO.data.size() >= pageSize ? true : false;
                        view.setEmptyVisible(hasMore);
                        view.setRefreshing(view.getItems() != null && !view.getItems().isEmpty());
                        view.setHasMore(!hasMore);

                    }

                    // Posted for refresh calls whether the fetch succeeded or failed.
                    if (refresh) {
                        EventBus.getDefault().post(new DevelopmentLoadEvent(0));
                    }

                    // Runs for every result that gets past the finishing check, passing the task
                    // and whether the view now holds no items to the load controller.
                    LoadHelper.handleTask(task, view.getLoadController(), view.getItems().isEmpty());
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
    }

}
