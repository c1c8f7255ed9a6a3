/*
 * Shows lecturers in a three-column grid that pages through the learn store, with a leading action
 * cell that opens the lecturer recruitment page. The base fragment calls loadData to build the
 * grid and adapter, then calls onLoadStart, which routes into onRefresh. Pull-to-refresh and
 * load-more gestures also end in loadLecturers. That method fetches one page off the main thread
 * and applies it on the UI thread, replacing the list for page 1 and appending for later pages.
 * The page field is shared by these paths and moves only after a successful fetch.
 */
package com.alveza.sixapp.learn.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;

import bolts.Continuation;
import bolts.Task;

import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.bean.ApiConstants;
import com.alveza.sixapp.common.DividerItemDecoration;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.LearnStore;
import com.alveza.sixapp.learn.adapter.LecturerGridAdapter;
import com.alveza.sixapp.learn.bean.Lecture;
import com.alveza.sixapp.learn.bean.dto.LectureListDTO;
import com.alveza.sixapp.learn.view.LearnEmptyView;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;

import java.util.concurrent.Callable;

public class LecturerListFragment extends NetControlFragment
        implements XRecyclerView.LoadingListener, LecturerGridAdapter.onActionClickListener {
    /**
     * Twenty-one items fill seven rows of the three-column grid, and a page of exactly this size
     * is taken to mean more may follow.
     */
    public static final int PAGE_SIZE = 21;
    private final String actionTag = "be_a_lecture";
    /**
     * Last page successfully shown. It starts at zero and is set only inside the load
     * continuation, so onLoadMore asks for page + 1.
     */
    private int page;

    private XRecyclerView recyclerView;
    private LecturerGridAdapter adapter;

    private void loadLecturers(final int targetPage) {
        Task.callInBackground(new Callable<LectureListDTO>() {
            @Override
            public LectureListDTO call() throws Exception {
                return ServiceManager.fetchService(LearnStore.class).getAllLecturers
                            (PAGE_SIZE, targetPage);
            }
        }).continueWith(new Continuation<LectureListDTO, Void>() {
            @Override
            public Void then(Task<LectureListDTO> task) throws Exception {
                // The result arrives some time after the request, so the view may already be gone,
                // and touching recyclerView then would act on a stale view.
                if (getView() == null) {
                    return null;
                }
                // Refresh and load-more share this callback, so both indicators are cleared
                // whichever gesture started the load.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                LectureListDTO dto = task.getResult();
                // On a fault or a null result the list and page stay as they were, so a failed
                // load-more asks for the same page next time.
                if (!task.isFaulted() && dto != null) {
                    if (targetPage == 1) {
                        adapter.replaceItems(dto.lectures);
                        // The action cell is prepended after the replace so that it sits first in
                        // the grid and is restored on every refresh.
                        adapter.prependItem(actionTag);
                        recyclerView.setRefreshTime(System.currentTimeMillis());
                    } else {
                        adapter.addAll(dto.lectures);
                    }
                    page = targetPage;
                    // Example: 21 lecturers returned keeps load-more on. If 12 are returned the
                    // list is marked as ended, and the end footer shows only when the adapter then
                    // holds more than nine items.
                    if (dto.lectures != null && dto.lectures.size() == PAGE_SIZE) {
                        recyclerView.setLoadingMoreEnabled(true);
                        recyclerView.setNoMore(false);
                    } else {
                        recyclerView.setShowFooterWhenNoMore(adapter.getItems().size() > 9);
                        recyclerView.setNoMore(true);
                    }
                }
                // This runs on every outcome, faults included, so the load controller can pick a
                // content, empty or error state from whether the adapter is empty.
                LoadHelper.handleTask(task, getLoadController(), adapter.isEmpty2());
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    protected void loadData() {
        recyclerView = (XRecyclerView) getRootView().findViewById(R.id.recyclerview);
        // Two decorations, built with the arguments 0 and 1 and the same dp_10 size, space the
        // grid cells.
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 0).setDividerColor(0)
                .setDividerSize(getResources().getDimensionPixelOffset(R.dimen.dp_10)));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1).setDividerColor(0)
                .setDividerSize(getResources().getDimensionPixelOffset(R.dimen.dp_10)));
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadingListener(this);
        adapter = new LecturerGridAdapter(getActivity(), this);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setShowFooterWhenNoMore(false);
        recyclerView.setEmptyView(new LearnEmptyView(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onLoadStart() {
        // The first load is a page-1 refresh, so it takes the replace-and-prepend path.
        onRefresh();
    }

    @Override
    public void onLoadMore() {
        loadLecturers(this.page + 1);
    }

    @Override
    public void onRefresh() {
        loadLecturers(1);
    }

    // Empty on purpose: the @EventTrace aspect records the call and its parameters.
    @EventTrace("app-study-teacherlist")
    private void analy(@EventTraceParam(value = "id") String lecturerId,
                       @EventTraceParam(value = "position", isValueAutoPlusOne = true) int pos) {
    }

    @EventTrace("app-study-teacherlist_recruit")
    public void openBeAnchor() {
        // The recruitment URL is built from the current account's token when the cell is clicked.
        Router.forUrl(getActivity(), ApiConstants.anchorUrl(AccountManager.getInstance().getAccount().token))
                .navigate();
    }

    @Override
    public void onAddClick(Object data) {
        // Only the prepended action cell carries actionTag, and any other data passed here is
        // ignored.
        if (actionTag.equals(data)) {
            openBeAnchor();
        }
    }

    @Override
    public void onItemClick(int position, Lecture data) {
        // The click is first recorded through the traced analy. The whole Lecture is then passed,
        // serialized under the key "lecturer", to the lecturer route.
        analy(data.id, position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("lecturer", data);
        Router.forUrl(getActivity(), RouterConstants.buildUri("learn/lecturer")).appendBundle(bundle).navigate();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_lecturer_list_layout;
    }
}
