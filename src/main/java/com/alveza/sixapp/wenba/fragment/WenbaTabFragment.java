/*
 * Shows one tab of community questions while the hosting activity, through IWBTabFragmentBridge,
 * does the loading and keeps the items. Requests carry an item offset, 0 for a refresh and the
 * item count for load more, and one runs at a time; a refresh asked for during a load more waits
 * in refreshPending. Offset-0 results replace the list, go back to the activity and report the
 * outcome to WenbaCommunityActivity.
 */
package com.alveza.sixapp.wenba.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alveza.base.util.ToastUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.LocalEvent.WenbaScrollEvent;
import com.alveza.sixapp.controller.event.LocalEvent.WenbaUpdateQuestionEvent;
import com.alveza.sixapp.interfaces.ILoadDataListener;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.CommonRV.IActionListener;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;
import com.alveza.sixapp.wenba.IWBTabFragmentBridge;
import com.alveza.sixapp.wenba.activity.WenbaCommunityActivity;
import com.alveza.sixapp.wenba.activity.WenbaQuestionDetailActivity;
import com.alveza.sixapp.wenba.adapter.WenbaAdapter;
import com.alveza.sixapp.wenba.bean.UserAction;
import com.alveza.sixapp.wenba.bean.WenbaQuestion;
import com.alveza.sixapp.wenba.presenter.WenbaListPresenter;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One question tab of the community (0 latest, 1 featured). Questions come through the hosting
 * activity (IWBTabFragmentBridge): cached ones first, then pages of 10 by offset. The activity's
 * pull-to-refresh calls onRefresh; a tap on a question opens its detail.
 */
public class WenbaTabFragment extends NetControlFragment
        implements ILoadDataListener<List<WenbaQuestion>>, IActionListener, XRecyclerView.LoadingListener {

    private static final String KEY_TAB_ID = "tab_id";
    /**
     * UserAction type that opens a question; other types are ignored by onAction.
     */
    private static final int ACTION_OPEN_QUESTION = 4;

    private int tabId;
    private XRecyclerView recyclerView;
    private WenbaAdapter<WenbaQuestion> adapter;
    /**
     * True from a bridge.loadPage call until its onDataLoaded or onLoadFailed; while set, new
     * requests are not sent.
     */
    private boolean loading;
    /**
     * Set when a refresh is asked for during a load; consumed by runPendingRefresh.
     */
    private boolean refreshPending;

    public static WenbaTabFragment newInstance(int tabId) {
        WenbaTabFragment fragment = new WenbaTabFragment();
        Bundle bundle = new Bundle();
        // Kept in the arguments so the tab survives the fragment being recreated by the system.
        bundle.putInt(KEY_TAB_ID, tabId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_wenba_tab;
    }

    @Override
    protected void loadData() {
        tabId = getArguments() != null ? getArguments().getInt(KEY_TAB_ID) : WenbaListPresenter.NEW_TYPE;
        recyclerView = (XRecyclerView) getRootView().findViewById(R.id.rv_questions);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Own pull-to-refresh off; only load more is handled by this list.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(this);
        adapter = new WenbaAdapter<>(getActivity(), this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onLoadStart() {
        IWBTabFragmentBridge<WenbaQuestion> bridge = getBridge();
        List<WenbaQuestion> cached = bridge != null ? bridge.getItems(tabId) : null;
        if (cached != null && !cached.isEmpty()) {
            showContent2();
            adapter.replaceItems(cached);
        }
        onRefresh();
    }

    @SuppressWarnings("unchecked")
    private IWBTabFragmentBridge<WenbaQuestion> getBridge() {
        // An activity that does not implement the bridge gives null, and then nothing is loaded or
        // cached.
        return getActivity() instanceof IWBTabFragmentBridge ? (IWBTabFragmentBridge<WenbaQuestion>) getActivity() : null;
    }

    private void loadPage(int offset) {
        IWBTabFragmentBridge<WenbaQuestion> bridge = getBridge();
        if (bridge == null || loading) {
            // Only a refresh is remembered; a load more asked for while busy is dropped.
            if (loading && offset == 0) {
                refreshPending = true;
            }
            return;
        }
        loading = true;
        bridge.loadPage(tabId, offset, this);
    }

    public void onRefresh() {
        loadPage(0);
    }

    @Override
    public void onLoadMore() {
        // The offset is the number of items shown: with 20 questions the next page is requested
        // from offset 20.
        loadPage(adapter != null ? adapter.getItemCount() : 0);
    }

    @Override
    public void onDataLoaded(int offset, List<WenbaQuestion> data, boolean hasMore) {
        // The flag is cleared and a pending refresh started before the isAdded check, so a
        // detached fragment still releases its loading flag.
        loading = false;
        runPendingRefresh(offset);
        if (!isAdded()) {
            return;
        }
        showContent2();
        recyclerView.loadMoreComplete();
        recyclerView.setLoadingMoreEnabled(hasMore);
        if (offset == 0) {
            // A refresh replaces the list and becomes the tab's stored items in the activity.
            adapter.replaceItems(data);
            IWBTabFragmentBridge<WenbaQuestion> bridge = getBridge();
            if (bridge != null) {
                bridge.setItems(tabId, data);
            }
            notifyRefreshDone(true);
        } else if (data != null) {
            adapter.addAll(data);
        }
    }

    @Override
    public void onLoadFailed(int offset, String errorInfo) {
        loading = false;
        runPendingRefresh(offset);
        if (!isAdded()) {
            return;
        }
        recyclerView.loadMoreComplete();
        // Only a failed refresh can show the error screen, and only when the list is empty; a
        // failed load more just toasts.
        if (offset == 0) {
            if (adapter.getItemCount() == 0) {
                showFailed();
            }
            notifyRefreshDone(false);
        }
        ToastUtils.toastMessage(getActivity(), R.string.load_fail);
    }

    private void runPendingRefresh(int finishedOffset) {
        if (refreshPending) {
            refreshPending = false;
            // If the finished load was itself a refresh its result is already fresh, so the
            // pending refresh is dropped; after a load more, e.g. offset 20, a new offset-0 load
            // starts.
            if (finishedOffset != 0) {
                onRefresh();
            }
        }
    }

    private void notifyRefreshDone(boolean success) {
        // Only WenbaCommunityActivity hears about refresh outcomes; other hosts get nothing.
        if (getActivity() instanceof WenbaCommunityActivity) {
            ((WenbaCommunityActivity) getActivity()).onRefreshDone(success);
        }
    }

    @Override
    public void onRetry() {
        showLoading();
    }

    @Override
    public void onAction(UserAction action) {
        if (action != null && action.getType() == ACTION_OPEN_QUESTION && action.getData() instanceof WenbaQuestion) {
            WenbaQuestionDetailActivity.openQuestion(getActivity(), (WenbaQuestion) action.getData());
        }
    }

    /**
     * A question answered elsewhere shows its new answer count here too.
     */
    public void onUpdateQuestion(WenbaUpdateQuestionEvent.UpdateData updateData) {
        if (adapter == null || updateData == null) {
            return;
        }
        List<WenbaQuestion> items = adapter.getDataList();
        if (items == null) {
            return;
        }
        // Every item with a matching id is updated, not just the first, and replaceItem redraws
        // that row.
        for (int i = 0; i < items.size(); i++) {
            WenbaQuestion question = items.get(i);
            if (question != null && question.getId() == updateData.id) {
                question.setAnswerSum(updateData.sum);
                adapter.replaceItem(i, question);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWenbaScrollEvent(WenbaScrollEvent event) {
        // Only the tab the user sees scrolls; the position comes from the event as is.
        if (recyclerView != null && getUserVisibleHint()) {
            recyclerView.scrollToPosition(event.getPosition());
        }
    }
}
