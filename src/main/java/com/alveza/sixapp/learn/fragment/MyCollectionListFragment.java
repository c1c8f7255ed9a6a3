/*
 * Shows the current user's collected questions, twenty per page, in a vertical list that has
 * refresh gestures off and turns on load-more only after a full page. loadData sets up the list,
 * onLoadStart triggers a page-1 load, and onLoadMore asks for the page after the last one applied.
 * All of these go through loadCollections, which fetches off the main thread and applies the
 * result on the UI thread. Every result posts a ViewDealEvent on the default EventBus, and
 * onViewDealEvent reloads page 1 when a matching event is delivered, so this list can be refreshed
 * from elsewhere.
 */
package com.alveza.sixapp.learn.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public class MyCollectionListFragment extends NetControlFragment implements XRecyclerView.LoadingListener {
    private XRecyclerView recyclerView;
    private LearnQuestionAdapter adapter;
    /**
     * Last page successfully applied. It starts at zero and is set only after a good response.
     */
    private int page;

    private void initRecyclerView() {
        this.recyclerView = (XRecyclerView) getRootView().findViewById(R.id.recyclerview);
        this.recyclerView.setLoadingListener(this);
        FastScrollLinearLayoutManager manager = new FastScrollLinearLayoutManager(getActivity());
        manager.setOrientation(1);
        manager.setAutoMeasureEnabled(true);
        this.recyclerView.setLayoutManager(manager);
        this.recyclerView.setPullRefreshEnabled(false);
        // Load-more starts disabled and is turned on by the first response that returns exactly 20
        // questions.
        this.recyclerView.setLoadingMoreEnabled(false);
        LearnEmptyView emptyView = new LearnEmptyView(getActivity());
        emptyView.setEmptyContent((String) getText(R.string.collection_empty_content));
        this.recyclerView.setEmptyView(emptyView);
        this.adapter = new LearnQuestionAdapter(getActivity(), 5);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setShowFooterWhenNoMore(true);
    }

    private void loadCollections(final int targetPage) {
        Task.callInBackground(new Callable<QuestionListDTO>() {
            @Override
            public QuestionListDTO call() throws Exception {
                LearnStore learnStore = ServiceManager.fetchService(LearnStore.class);
                return learnStore.getMyCollectionList(targetPage, 20,
                        LearnQuestionAdapter.QuestionViewWrapper.getListMode(),
                        LearnQuestionAdapter.QuestionViewWrapper.getDimenSize());
            }
        }).continueWith(new Continuation<QuestionListDTO, Void>() {
            @Override
            public Void then(Task<QuestionListDTO> task) throws Exception {
                if (getRootView() == null) {
                    return null;
                }
                // The empty view takes half the height of the fragment's root view, recomputed on
                // each result.
                MyCollectionListFragment.this.recyclerView.setEmptyViewHeight(
                        (int) (MyCollectionListFragment.this.getView().getHeight()/2.0F));
                // The event is posted on every result, before the success check, so listeners
                // learn of completion after failures as well.
                EventBus.getDefault().post(new ViewDealEvent(1, "msg_my_question_answer_refresh_complete"));
                recyclerView.loadMoreComplete();
                QuestionListDTO dto = task.getResult();
                // A faulted or null result leaves the items and page unchanged, so a failed
                // load-more asks for the same page again.
                if (!task.isFaulted() && task.isCompleted() && dto != null) {
                    boolean hasData = dto != null && dto.data != null && dto.data.questions != null;
                    List<Question> questionList = hasData ? dto.data.questions : null;
                    if (targetPage == 1) {
                        adapter.replaceItems(questionList);
                        recyclerView.setRefreshTime(System.currentTimeMillis());
                    } else {
                        adapter.addAll(questionList);
                    }
                    page = targetPage;
                    // hasData already guarantees a non-null list here. Example: 20 questions keep
                    // load-more on, while 6 turn it off and mark the end.
                    boolean hasMore = hasData && dto.data.questions.size() == 20;
                    recyclerView.setLoadingMoreEnabled(hasMore);
                    recyclerView.setNoMore(hasMore ? false : true);
                }
                // This is called on every outcome, so the load controller shows a content, empty
                // or error state based on the adapter.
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
        loadCollections(page + 1);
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
        loadCollections(1);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The event is delivered on the main thread, so onRefresh can start its load from here
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onViewDealEvent(ViewDealEvent event) {
        // A refresh happens only for code 1 with a message equal to the class name of the host
        // context, and an empty message or any other name is ignored. Example: an event with code
        // 1 carrying the activity's class name reloads page 1 and discards any pages loaded after
        // it.
        if (event.code == 1
                && StringUtils.isNotEmpty(event.message)
                && event.message.equals(getContext().getClass().getName())) {
            onRefresh();
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_recyclerview_layout;
    }
}
