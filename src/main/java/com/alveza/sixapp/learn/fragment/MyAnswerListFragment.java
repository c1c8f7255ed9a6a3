/*
 * Shows the current user's answers, twenty per page, in a vertical list that has no
 * pull-to-refresh and turns on load-more only after a full page. loadData sets up the list,
 * onLoadStart triggers a page-1 load through onRefresh, and onLoadMore requests the page after the
 * last one shown. Each result is applied on the UI thread and is also announced as a ViewDealEvent
 * on the default EventBus, so other components can react when this list finishes loading. The
 * avatar URL from the response reaches the adapter on page 1 only.
 */
package com.alveza.sixapp.learn.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bolts.Continuation;
import bolts.Task;

import com.alveza.sixapp.R;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.LearnStore;
import com.alveza.sixapp.learn.adapter.LearnMyAnswerAdapter;
import com.alveza.sixapp.learn.bean.MyAnswer;
import com.alveza.sixapp.learn.bean.dto.MyAnswerListDTO;
import com.alveza.sixapp.learn.event.ViewDealEvent;
import com.alveza.sixapp.learn.view.LearnEmptyView;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.XRecyclerView.FastScrollLinearLayoutManager;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;

import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

public class MyAnswerListFragment extends NetControlFragment implements XRecyclerView.LoadingListener {
    private XRecyclerView recyclerView;
    private LearnMyAnswerAdapter adapter;
    /**
     * Last page successfully applied. It starts at zero, and onLoadMore asks for page + 1.
     */
    private int page;

    private void initRecyclerView() {
        recyclerView = (XRecyclerView) getRootView().findViewById(R.id.recyclerview);
        recyclerView.setLoadingListener(this);
        FastScrollLinearLayoutManager manager = new FastScrollLinearLayoutManager(getActivity());
        manager.setOrientation(1);
        manager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(manager);
        // Refresh gestures are off here, so reloading happens only through calls to onRefresh,
        // such as the one from onLoadStart.
        recyclerView.setPullRefreshEnabled(false);
        // Load-more stays off until a response returns a full page of 20.
        recyclerView.setLoadingMoreEnabled(false);
        LearnEmptyView emptyView = new LearnEmptyView(getActivity());
        emptyView.setEmptyContent((String) getText(R.string.answer_empty_content));
        recyclerView.setEmptyView(emptyView);
        adapter = new LearnMyAnswerAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setShowFooterWhenNoMore(true);
    }

    private void loadAnswers(final int targetPage) {
        Task.callInBackground(new Callable<MyAnswerListDTO>() {
            @Override
            public MyAnswerListDTO call() throws Exception {
                return ServiceManager.fetchService(LearnStore.class).getMyAnswerList
                        (targetPage, 20, 1, MyAnswerListFragment.this.getResources()
                                .getDimensionPixelSize(R.dimen.dp_90));
            }
        }).continueWith(new Continuation<MyAnswerListDTO, Void>() {
            @Override
            public Void then(Task<MyAnswerListDTO> task) throws Exception {
                if (getRootView() == null) {
                    return null;
                }
                // The empty view is sized to half of the list's current height each time a result
                // arrives.
                recyclerView.setEmptyViewHeight((int) (recyclerView.getHeight() / 2.0f));
                // The event is posted before the success check, so listeners hear of completion
                // even when the request failed.
                EventBus.getDefault().post(new ViewDealEvent(1, "msg_my_question_answer_refresh_complete"));
                recyclerView.loadMoreComplete();
                // A completed task with a null result still enters this branch. The adapter then
                // receives a null list and, on page 1, a null avatar URL.
                if (!task.isFaulted() && task.isCompleted()) {
                    MyAnswerListDTO dto = task.getResult();
                    boolean hasData = dto != null && dto.data != null && dto.data.answers != null;
                    List<MyAnswer> answerList = hasData ? dto.data.answers : null;
                    if (targetPage == 1) {
                        adapter.replaceItems(answerList);
                        adapter.setAvatarUrl(dto != null && dto.data != null ? dto.data.userImg : null);
                        recyclerView.setRefreshTime(System.currentTimeMillis());
                    } else {
                        adapter.addAll(answerList);
                    }
                    page = targetPage;
                    // Example: 20 answers enables load-more and clears the end state. A count of
                    // 19, or a null dto, data or list, disables it and marks the list as ended.
                    boolean hasMore = dto != null && dto.data != null && dto.data.answers != null && dto
                            .data.answers.size
                            () == 20;
                    recyclerView.setLoadingMoreEnabled(hasMore);
                    recyclerView.setNoMore(!hasMore);
                }
                // This runs on every outcome, so the load controller can switch between content,
                // empty and error states based on the adapter.
                LoadHelper.handleTask(task, getLoadController(), adapter.isEmpty2());
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    protected void loadData() {
        initRecyclerView();
    }

    @Override
    protected void onLoadStart() {
        onRefresh();
    }

    @Override
    public void onLoadMore() {
        loadAnswers(this.page + 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The flag is set ahead of super.onCreateView, so it is already in place while the base
        // view is created.
        getLoadControllerBinder().setWrapInRecycler(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onRefresh() {
        loadAnswers(1);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_recyclerview_layout;
    }
}
