/*
 * Shows the user's answers in a pull-to-refresh list fed by WenbaMyAnswerPresenter. loadData
 * builds the presenter, list and adapter and so must run before onLoadStart, which draws any
 * cached answers and then asks for the first page. Results return through onDataLoaded or
 * onLoadFailed.
 */
package com.alveza.sixapp.wenba.fragment;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alveza.base.util.ToastUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.interfaces.ILoadDataListener;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.CommonRV.IActionListener;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;
import com.alveza.sixapp.wenba.activity.WenbaQuestionDetailActivity;
import com.alveza.sixapp.wenba.adapter.WenbaAdapter;
import com.alveza.sixapp.wenba.bean.UserAction;
import com.alveza.sixapp.wenba.bean.WBMyAnswerData;
import com.alveza.sixapp.wenba.bean.WBNoneData;
import com.alveza.sixapp.wenba.presenter.WenbaMyAnswerPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's own answers, 10 a page: the cached list first, then page 1 from the server (kept as
 * the new cache). A tap on an answer's question opens that question.
 */
public class WenbaMyAnswerFragment extends NetControlFragment
        implements ILoadDataListener<List<WBMyAnswerData>>, IActionListener, XRecyclerView.LoadingListener {

    /**
     * UserAction type handled in onAction; taps with any other type are ignored.
     */
    private static final int ACTION_OPEN_QUESTION = 6;

    private XRecyclerView recyclerView;
    private WenbaAdapter adapter;
    private WenbaMyAnswerPresenter<WBMyAnswerData> presenter;
    /**
     * Last page shown; set only from a successful result, so a failed load more leaves it
     * unchanged and the same page is asked for again.
     */
    private int page = WenbaMyAnswerPresenter.FIRST_PAGE;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_wenba_my_answer;
    }

    @Override
    protected void loadData() {
        presenter = new WenbaMyAnswerPresenter<>();
        recyclerView = (XRecyclerView) getRootView().findViewById(R.id.rv_answers);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setPullRefreshEnabled(true);
        // Off until the first result: setLoadingMoreEnabled(hasMore) in onDataLoaded turns it on.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingListener(this);
        adapter = new WenbaAdapter(getActivity(), this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onLoadStart() {
        List<WBMyAnswerData> cached = presenter.getCachedMyAnswers();
        if (cached != null && !cached.isEmpty()) {
            showContent2();
            adapter.replaceItems(cached);
        }
        onRefresh();
    }

    @Override
    public void onRefresh() {
        presenter.loadMyAnswers(WenbaMyAnswerPresenter.FIRST_PAGE, this);
    }

    @Override
    public void onLoadMore() {
        presenter.loadMyAnswers(page + 1, this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onDataLoaded(int loadPage, List<WBMyAnswerData> data, boolean hasMore) {
        // The reply may arrive after the fragment is detached; views and getString cannot be used
        // then.
        if (!isAdded()) {
            return;
        }
        showContent2();
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        // E.g. after page 2 with hasMore true, page becomes 2 and onLoadMore asks for 3; hasMore
        // false hides load more.
        recyclerView.setLoadingMoreEnabled(hasMore);
        page = loadPage;
        if (loadPage == WenbaMyAnswerPresenter.FIRST_PAGE) {
            presenter.cacheMyAnswers(data);
            // Only the first page is cached, and always as the server sent it; an empty reply
            // stores an empty list but shows a single no-answer row.
            List items = new ArrayList(data);
            if (items.isEmpty()) {
                items.add(new WBNoneData(getString(R.string.wb_no_answer)));
            }
            adapter.replaceItems(items);
        } else {
            adapter.addAll(data);
        }
    }

    @Override
    public void onLoadFailed(int loadPage, String errorInfo) {
        if (!isAdded()) {
            return;
        }
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        // An error screen only when nothing is shown; with cached or earlier items the list stays
        // and only the toast appears.
        if (adapter.getItemCount() == 0) {
            showFailed();
        }
        ToastUtils.toastMessage(getActivity(), R.string.load_fail);
    }

    @Override
    public void onRetry() {
        showLoading();
    }

    @Override
    public void onAction(UserAction action) {
        // Only taps of type ACTION_OPEN_QUESTION on a WBMyAnswerData item open the question, whose
        // id goes as a string extra named id.
        if (action != null && action.getType() == ACTION_OPEN_QUESTION && action.getData() instanceof WBMyAnswerData) {
            Intent intent = new Intent(getActivity(), WenbaQuestionDetailActivity.class);
            intent.putExtra("id", String.valueOf(((WBMyAnswerData) action.getData()).getQuestionId()));
            startActivity(intent);
        }
    }
}
