/*
 * Lists a lecturer's columns in pages of 12, using a three-column grid RecyclerView placed as the
 * header of an outer XRecyclerView that provides load-more, the footer and the empty view. The
 * lecturer id and Lecture come from the newInstance setters or, when still unset, from the
 * fragment arguments. loadData reads them and builds the views, and onLoadStart then asks for page
 * 1. loadColumns fetches from LearnStore in the background and, on the UI thread, fills the grid's
 * adapter, updates the paging flags and passes the outcome to LoadHelper.
 */
package com.alveza.sixapp.learn.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Continuation;
import bolts.Task;

import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.common.DividerItemDecoration;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.LearnStore;
import com.alveza.sixapp.learn.adapter.LearnColumnsAdapter;
import com.alveza.sixapp.learn.bean.Lecture;
import com.alveza.sixapp.learn.bean.dto.LearnColumnsDTO;
import com.alveza.sixapp.learn.view.LearnEmptyView;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.interfaces.IHeaderScrollingFragment;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;

import java.util.concurrent.Callable;

public class LecturerDetailColumnsListFragment extends NetControlFragment implements XRecyclerView.LoadingListener, IHeaderScrollingFragment {

    private String lecturerId;
    private Lecture lecturer;
    private XRecyclerView recyclerView;

    private RecyclerView columnsHeader;
    private LearnColumnsAdapter headerAdapter, listAdapter;
    private LearnEmptyView emptyView;

    /**
     * Last page that loaded successfully, counted from 1; load-more asks for the next one.
     */
    private int currentPage;

    /**
     * Fills only fields that are still empty, so values set through newInstance take precedence
     * over the arguments.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle == null) return;
        if (TextUtils.isEmpty(lecturerId)) {
            lecturerId = bundle.getString("lecturerId");
        }

        if (lecturer == null) {
            lecturer = (Lecture) bundle.getSerializable("lecturer");
        }
    }

    private void initViews() {
        recyclerView = getRootView().findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setShowFooterWhenNoMore(true);
        recyclerView.setLoadingListener(this);

        columnsHeader = new RecyclerView(getContext());
        // The grid does not scroll on its own; it moves as part of the outer list's header.
        columnsHeader.setNestedScrollingEnabled(false);
        columnsHeader.setBackgroundColor(getResources().getColor(R.color.white));
        // Applies the no-data padding with a zero top, and setHeaderPadding adds the top inset
        // once columns exist.
        setHeaderPadding(false);
        // Both decorations use an 8dp size to space the grid cells.
        columnsHeader.addItemDecoration(new DividerItemDecoration(getContext(), 0).setDividerColor(0).setDividerSize(getResources().getDimensionPixelOffset(R.dimen.dp_8)));
        columnsHeader.addItemDecoration(new DividerItemDecoration(getContext(), 1).setDividerColor(0).setDividerSize(getResources().getDimensionPixelOffset(R.dimen.dp_8)));
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        columnsHeader.setLayoutManager(layoutManager);
        layoutManager.setAutoMeasureEnabled(true);
        // The grid's adapter reads the lecturer name each time it is asked, so it follows later
        // changes to the lecturer field.
        headerAdapter = new LearnColumnsAdapter(getContext(), 5) {
            @Override
            public String getLecturerName() {
                return lecturer != null ? lecturer.name : null;
            }
        };
        columnsHeader.setAdapter(headerAdapter);

        // The outer list's own adapter is only notified after each load; loaded columns go into
        // headerAdapter.
        listAdapter = new LearnColumnsAdapter(getContext(), 5);
        recyclerView.setAdapter(listAdapter);
        recyclerView.addHeaderView(columnsHeader);
        emptyView = new LearnEmptyView(getContext(), getResources().getDimensionPixelOffset(R.dimen.dp_200));
        recyclerView.setEmptyView(emptyView);
    }

    /**
     * With no data the padding is 12dp left, 0 top and 4dp right; with data the top becomes 8dp,
     * but only while the current top is still 0. For example, false sets the top to 0, then true
     * sets it to 8dp, and further true calls leave it unchanged.
     */
    private void setHeaderPadding(boolean hasData) {
        int paddingTop = columnsHeader.getPaddingTop();
        if (!hasData || paddingTop == 0) {
            columnsHeader.setPadding(getResources().getDimensionPixelOffset(R.dimen.dp_12),
                    hasData ? getResources().getDimensionPixelOffset(R.dimen.dp_8) : 0,
                    getResources().getDimensionPixelOffset(R.dimen.dp_4),
                    0);
        }
    }

    /**
     * An empty lecturer id sends no request at all.
     */
    private void loadColumns(final int page) {
        if (StringUtils.isEmpty(lecturerId)) return;
        Task.callInBackground(new Callable<LearnColumnsDTO>() {
            @Override
            public LearnColumnsDTO call() throws Exception {
                return ServiceManager.get(LearnStore.class).getColumnsOfLecturer(lecturerId, page, 12);
            }
        }).continueWith(new Continuation<LearnColumnsDTO, Void>() {
            @Override
            public Void then(Task<LearnColumnsDTO> task) throws Exception {
                // Results that arrive after the view is destroyed are ignored.
                if (getView() == null) return null;
                // Ends the load-more state whether the request succeeded or not.
                recyclerView.loadMoreComplete();
                LearnColumnsDTO dto = task.getResult();
                if (!task.isFaulted() && dto != null) {
                    // Page 1 replaces the grid contents and stamps the refresh time, while later
                    // pages append.
                    if (page <= 1) {
                        headerAdapter.replaceItems(dto.columns);
                        recyclerView.setRefreshTime(System.currentTimeMillis());
                    } else {
                        headerAdapter.addAll(dto.columns);
                    }
                    // currentPage moves only on success, so a failed load-more retries the same
                    // page next time.
                    currentPage = page;
                    boolean hasData = dto.columns != null && !dto.columns.isEmpty();
                    // Exactly 12 columns means another page may exist: page 1 with 12 enables
                    // load-more for page 2, while 5 turns it off and marks no more.
                    boolean hasMore = hasData && dto.columns.size() == 12;
                    recyclerView.setLoadingMoreEnabled(hasMore);
                    // The footer is hidden only when the first page came back empty and the grid
                    // holds nothing.
                    recyclerView.setShowFooterWhenNoMore(hasData || !headerAdapter.isEmpty() || currentPage != 1);
                    recyclerView.setNoMore(!hasMore);
                }
                // With no columns the empty view gets 250dp of height; otherwise it collapses to
                // 0.
                recyclerView.setEmptyViewHeight(headerAdapter.isEmpty() ? getResources().getDimensionPixelOffset(R.dimen.dp_250) : 0);
                headerAdapter.notifyDataSetChanged();
                listAdapter.notifyDataSetChanged();
                setHeaderPadding(!headerAdapter.isEmpty());
                // The empty flag tells LoadHelper whether the screen has anything to show when it
                // handles the task's outcome.
                LoadHelper.handleTask(task, getLoadController(), headerAdapter.isEmpty());
                recyclerView.notifyLoadFinished();
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_recyclerview_columns_grid_layout;
    }

    @Override
    protected void loadData() {
        readArguments();
        initViews();
    }

    @Override
    protected void onLoadStart() {
        onRefresh();
    }

    @Override
    public void onLoadMore() {
        loadColumns(currentPage + 1);
    }

    @Override
    public void onRefresh() {
        loadColumns(1);
    }

    public void setLecturerId(String lecturerId) {
        this.lecturerId = lecturerId;
    }

    public void setLecturer(Lecture lecturer) {
        this.lecturer = lecturer;
    }

    @Override
    public void scrollToTop() {
        // The null check covers calls made before loadData has built the list.
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Sets fields directly rather than arguments, and readArguments then leaves them untouched.
     */
    public static LecturerDetailColumnsListFragment newInstance(String id, Lecture lecturer) {
        LecturerDetailColumnsListFragment fragment = new LecturerDetailColumnsListFragment();
        fragment.setLecturerId(id);
        fragment.setLecturer(lecturer);
        return fragment;
    }
}
