/*
 * Loads the user's question list page by page and shows it in a recycler list with an empty view.
 * Each load fetches 20 items from LearnStore on a background task, then switches to the UI thread.
 * There, page 1 replaces the adapter's items and later pages are appended. Loading more is enabled
 * only after a full page arrives. Pull-to-refresh is off, so reloads come from onLoadStart or a
 * matching ViewDealEvent, and each finished load posts a ViewDealEvent of its own.
 */
package com.alveza.sixapp.learn.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import bolts.Continuation;
import bolts.Task;

import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.LearnStore;
import com.alveza.sixapp.learn.adapter.LearnQuestionAdapter;
import com.alveza.sixapp.learn.bean.Question;
import com.alveza.sixapp.learn.bean.dto.QuestionListDTO;
import com.alveza.sixapp.learn.event.ViewDealEvent;
import com.alveza.sixapp.learn.view.LearnEmptyView;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.XRecyclerView.FastScrollLinearLayoutManager;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;

import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 【我的问答】列表页面
 *
 */
public class MyQuestionListFragment extends NetControlFragment implements XRecyclerView.LoadingListener {
    private LearnQuestionAdapter adapter;
    private XRecyclerView recyclerView;
    /**
     * Page number of the last successful load; it starts at 0 and is not changed by a faulted
     * load, so the next load-more asks for the same page again.
     */
    private int currentPage;


    /**
     * Builds the list with pull-to-refresh and load-more both switched off; load-more is turned on
     * later only by a full page in loadQuestions.
     */
    private void initViews() {
        View view = getRootView();
        recyclerView = (XRecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLoadingListener(this);
        FastScrollLinearLayoutManager layoutManager = new FastScrollLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        LearnEmptyView emptyView = new LearnEmptyView(getActivity());
        emptyView.setEmptyContent((String) getText(R.string.question_empty_content));
        recyclerView.setEmptyView(emptyView);
        adapter = new LearnQuestionAdapter<>(getActivity(), 4);
        recyclerView.setAdapter(adapter);
        recyclerView.setShowFooterWhenNoMore(true);
    }

    /**
     * A page of 1 replaces the list and stamps the refresh time; any other page appends to it.
     */
    private void loadQuestions(final int page) {

        Task.callInBackground(new Callable<QuestionListDTO>() {
            @Override
            public QuestionListDTO call() throws Exception {
                LearnStore learnStore = ServiceManager.fetchService(LearnStore.class);
                return learnStore.getMyQuestionList(page, 20, LearnQuestionAdapter.QuestionViewWrapper.getListMode(),
                        LearnQuestionAdapter.QuestionViewWrapper.getDimenSize());
            }

        }).continueWith(new Continuation<QuestionListDTO, Void>() {

            @Override
            public Void then(Task<QuestionListDTO> task) throws Exception {
                // If the root view is gone, the result is dropped so no views are touched.
                if (getRootView() == null) {
                    return null;
                }
                // The empty view is sized to half the fragment view's current height.
                recyclerView.setEmptyViewHeight((int) (getView().getHeight() / 2f));
                // Posted after every load, whether it failed or not.
                EventBus.getDefault().post(new ViewDealEvent(1, "msg_my_question_answer_refresh_complete"));
                recyclerView.loadMoreComplete();
                List<Question> questionList = null;
                // On failure the adapter, currentPage and load-more flags stay as they were; only
                // LoadHelper below sees the task.
                if (!task.isFaulted() && task.isCompleted()) {
                    QuestionListDTO t = task.getResult();

                    // A missing DTO, data or question list leaves questionList null and counts as
                    // no more data.
                    boolean isData = (t != null) && (t.data != null) && (t.data.questions != null);
                    if (isData) {
                        questionList = t.data.questions;
                    }
                    if (page == 1) {
                        adapter.replaceItems(questionList);
                        recyclerView.setRefreshTime(System.currentTimeMillis());
                    } else {
                        adapter.addAll(questionList);
                    }

                    currentPage = page;
                    // 返回满页时才认为还有下一页
                    boolean hasMore = isData && (t.data.questions.size() == 20);
                    recyclerView.setLoadingMoreEnabled(hasMore);
                    recyclerView.setNoMore(!hasMore);
                }
                // Passes the task and whether the adapter is now empty to LoadHelper, which
                // updates the load controller.
                LoadHelper.handleTask(task, getLoadController(), adapter.isEmpty());
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before super.onCreateView builds the view hierarchy.
        getLoadControllerBinder().setWrapInRecycler(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void loadData() {
        // Only builds views; the first fetch starts in onLoadStart.
        initViews();
    }

    @Override
    protected void onLoadStart() {
        onRefresh();
    }

    @Override
    public void onLoadMore() {
        loadQuestions(currentPage + 1);
    }


    @Override
    public void onRefresh() {
        loadQuestions(1);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onViewDealEvent(ViewDealEvent event) {
        // Refreshes only for code 1 whose message equals the class name of the hosting context.
        if (event.code == 1 && StringUtils.isNotEmpty(event.message) && event.message.equals(getContext().getClass().getName())) {
            onRefresh();
        }
    }


    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_recyclerview_layout;
    }
}
