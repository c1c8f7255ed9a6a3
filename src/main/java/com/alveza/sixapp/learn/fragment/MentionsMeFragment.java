/*
 * Lists questions that mention the current user, twenty per page, in a vertical list with
 * pull-to-refresh and load-more. loadData builds the list and adapter, onLoadStart begins with a
 * page-1 refresh, and list gestures call onLoadMore or onRefresh, all of which lead into
 * loadQuestions. Results are fetched in the background and applied on the UI thread, where page 1
 * replaces the items and later pages append to them.
 */
package com.alveza.sixapp.learn.fragment;

import bolts.Continuation;
import bolts.Task;

import com.alveza.sixapp.R;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.LearnStore;
import com.alveza.sixapp.learn.adapter.LearnQuestionAdapter;
import com.alveza.sixapp.learn.bean.Question;
import com.alveza.sixapp.learn.bean.dto.QuestionListDTO;
import com.alveza.sixapp.learn.view.LearnEmptyView;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.XRecyclerView.FastScrollLinearLayoutManager;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;

import java.util.List;
import java.util.concurrent.Callable;

public class MentionsMeFragment extends NetControlFragment implements XRecyclerView.LoadingListener {
    private XRecyclerView recyclerView;
    private LearnQuestionAdapter adapter;
    /**
     * This starts at 1, but the first load still goes through onRefresh and it is overwritten once
     * a page arrives. Load-more always requests page + 1.
     */
    private int page = 1;

    private void loadQuestions(final int targetPage) {
        Task.callInBackground(new Callable<QuestionListDTO>() {
            @Override
            public QuestionListDTO call() throws Exception {
                return ServiceManager.fetchService(LearnStore.class).getMentionsMeQuestion
                            (targetPage,
                        20, LearnQuestionAdapter.QuestionViewWrapper.getListMode(),
                        LearnQuestionAdapter.QuestionViewWrapper.getDimenSize());
            }
        }).continueWith(new Continuation<QuestionListDTO, Void>() {
            @Override
            public Void then(Task<QuestionListDTO> task) throws Exception {
                // If the root view is gone by the time the result arrives, every view update is
                // skipped.
                if (getRootView() == null) {
                    return null;
                }
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                QuestionListDTO dto = task.getResult();
                // A faulted or null result leaves the items and page unchanged, so the next
                // load-more asks for the same page again.
                if (!task.isFaulted() && task.isCompleted() && dto != null) {
                    boolean hasData = dto != null && dto.data != null && dto.data != null;
                    // A response without data yields a null list, which is passed to the adapter
                    // as it is.
                    List<Question> questionList = hasData ? dto.data.questions : null;
                    if (targetPage == 1) {
                        adapter.replaceItems(questionList);
                        recyclerView.setRefreshTime(System.currentTimeMillis());
                    } else {
                        adapter.addAll(questionList);
                    }
                    page = targetPage;
                    // Exactly 20 questions means another page may exist. Example: 20 enables
                    // load-more, while 7 or a missing list turns it off and marks the end.
                    boolean hasMore = hasData && dto.data.questions != null && dto.data.questions.size() == 20;
                    recyclerView.setLoadingMoreEnabled(hasMore);
                    recyclerView.setNoMore(!hasMore);
                }
                // This is called on success and on failure, so the load controller reflects
                // whether the adapter is empty.
                LoadHelper.handleTask(task, getLoadController(), adapter.isEmpty2());
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    protected void loadData() {
        recyclerView = (XRecyclerView) getRootView().findViewById(R.id.recyclerview);
        recyclerView.setLoadingListener(this);
        FastScrollLinearLayoutManager manager = new FastScrollLinearLayoutManager(getContext());
        manager.setOrientation(1);
        manager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(manager);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        LearnEmptyView emptyView = new LearnEmptyView(getContext());
        emptyView.setEmptyContent((String) getText(R.string.metions_me_empty_content));
        recyclerView.setEmptyView(emptyView);
        adapter = new LearnQuestionAdapter(getContext(), 7);
        recyclerView.setAdapter(adapter);
        // With this set, the end-of-list footer stays visible once setNoMore(true) is applied.
        recyclerView.setShowFooterWhenNoMore(true);
    }

    @Override
    protected void onLoadStart() {
        onRefresh();
    }

    @Override
    public void onLoadMore() {
        loadQuestions(this.page + 1);
    }

    @Override
    public void onRefresh() {
        loadQuestions(1);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_recyclerview_layout;
    }
}
