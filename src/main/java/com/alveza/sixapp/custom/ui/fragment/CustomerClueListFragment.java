/*
 * Lists the clues for one channel, in pages of 20. newInstance stores the title and channel, and
 * initView builds the list, registers the loading listener and loads page 1. loadClues chains
 * Bolts tasks. On the fragment's first load it shows up to 20 cached clues from the local DAO,
 * then fetches the page from CustomerStore in the background and saves it to the database. A final
 * UI-thread step replaces or appends the rows and updates the paging state. EventBus handlers
 * rewrite single rows when a clue is converted or a linked customer changes, and each posts
 * CustomClueStaticUpdateEvent.
 */
package com.alveza.sixapp.custom.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import bolts.Continuation;
import bolts.Task;

import com.alveza.base.util.ToastUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.LocalEvent.CustomClueStaticUpdateEvent;
import com.alveza.sixapp.custom.event.ClueAddCustomSucEvent;
import com.alveza.sixapp.custom.event.ClueUpdateEvent;
import com.alveza.sixapp.custom.event.CustomChangeEvent;
import com.alveza.sixapp.custom.event.CustomClueRefreshEvent;
import com.alveza.sixapp.custom.ui.adapter.CustomClueListAdapter;
import com.alveza.sixapp.data.net.dto.ClueDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.CustomerStore;
import com.alveza.sixapp.store.DatabaseManager;
import com.alveza.sixapp.store.entity.ClueEntity;
import com.alveza.sixapp.ui.extend.BaseFragment;
import com.alveza.sixapp.ui.widget.XListView.XListView;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomerClueListFragment extends BaseFragment implements  XRecyclerView.LoadingListener,
        XListView.IXListViewListener {

    public static final String TYPE_ALL = "";
    public static final String TYPE_DRP = "drp";
    public static final String TYPE_REDPACK = "redpack";
    public static final String TYPE_IDV = "idv";
    public static final String TYPE_OTHER = "other";

    private XRecyclerView recyclerView;

    private CustomClueListAdapter adapter;
    private View emptyView;

    private String title;
    private String channel;

    /**
     * Cleared by the first UI-thread step, so the cached rows are shown only once for each
     * fragment instance.
     */
    private boolean firstLoad = true;

    /**
     * The last page that loaded successfully; onLoadMore asks for the next one, and because a
     * failure leaves this value unchanged, the same page is asked for again.
     */
    private int pageIndex = 1;

    private void showLoadFail() {
        // The toast appears only while the page is visible to the user, but the footer and empty
        // state are always reset.
        if (getUserVisibleHint())
            ToastUtils.toastMessage(getContext(), R.string.load_fail);
        recyclerView.loadMoreComplete();
        refreshEmptyState();
    }

    private void refreshEmptyState() {
        // A CustomClueRefreshEvent(1) is posted whenever this runs, after both successful and
        // failed loads.
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        EventBus.getDefault().post(new CustomClueRefreshEvent(1));
    }

    private void refreshData() {
        onRefresh();
    }

    private void bindListeners() {
        recyclerView.setLoadingListener(this);
    }

    private void loadClues(final int page) {
        Task.callInBackground(new Callable<List<ClueEntity>>() {
            @Override
            public List<ClueEntity> call() throws Exception {
                // The cache is read only for page 1 of the first load; every other call returns an
                // empty list, which the next step then skips.
                if (page == 1 && firstLoad) {
                    List<ClueEntity> clues = DatabaseManager.getInstance().getClueEntityDao().queryClues(channel, 20);
                    return clues;
                } else {
                    return Collections.emptyList();
                }
            }
        }).continueWith(new Continuation<List<ClueEntity>, Void>() {
            @Override
            public Void then(Task<List<ClueEntity>> task) throws Exception {
                // Runs on the UI thread, so the cached rows appear before the network answer
                // arrives.
                if (firstLoad) {
                    firstLoad = false;
                    if (task.isCompleted() && task.getResult() != null) {
                        adapter.replaceItems(task.getResult());
                    }
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR).continueWith(new Continuation<Void, ClueDTO>() {
            @Override
            public ClueDTO then(Task<Void> task) throws Exception {
                // continueWith runs this step even if the cache step failed; the network page is
                // always requested.
                final ClueDTO clues = ServiceManager.fetchService(CustomerStore.class).getClues(page, channel);
                if (clues != null && clues.isOk) {
                    if (clues.data != null && !clues.data.isEmpty()) {
                        // The list the DAO returns after saving replaces the network list, and
                        // that stored list is what gets shown.
                        clues.data = DatabaseManager.getInstance().getClueEntityDao().saveClues(clues.data);
                    }
                }
                return clues;
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<ClueDTO, Void>() {
            @Override
            public Void then(Task<ClueDTO> task) throws Exception {
                // A missing result or one whose isOk is false counts as a failure.
                if (task.isCompleted() && task.getResult() != null && task.getResult().isOk) {
                    ClueDTO data = task.getResult();
                    if (data != null) {
                        // Page 1 replaces everything, including any cached rows; later pages are
                        // appended.
                        if (page == 1) {
                            adapter.replaceItems(data.data);
                        } else {
                            adapter.addAll(data.data);
                        }
                        pageIndex = page;
                        recyclerView.loadMoreComplete();
                        // Only a full page means more may follow. For example, 20 rows enable
                        // load-more and leave noMore false, while 7 rows disable load-more and set
                        // noMore true.
                        recyclerView.setLoadingMoreEnabled(data.data != null && data.data.size() == 20);
                        // The "no more" footer shows only when the list has rows.
                        recyclerView.setShowFooterWhenNoMore(!adapter.isEmpty2());
                        recyclerView.setNoMore(data.data == null || data.data.size() < 20);
                        refreshEmptyState();
                    } else {
                        showLoadFail();
                    }
                } else {
                    showLoadFail();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void initViews() {
        recyclerView = (XRecyclerView) getRootView().findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The user cannot pull to refresh; page 1 is loaded only through onRefresh, which initView
        // calls.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setShowFooterWhenNoMore(true);

        emptyView = getRootView().findViewById(R.id.empty_view);

        adapter = new CustomClueListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_clue_list;
    }

    @Override
    public void onLoadMore() {
        loadClues(pageIndex + 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClueAddCustomSucEvent(ClueAddCustomSucEvent event) {
        // Only the first row with a matching clueId is swapped for the event's clue, at the same
        // position; the header view count gives the offset for the adapter positions.
        for (int i = 0; i < adapter.getItems().size(); i++) {
            ClueEntity data = adapter.getItem(i);
            if (data.clueId.equals(event.clue.clueId)) {
                adapter.removeItemAtOffset(i, recyclerView.getHeadViewCount());
                adapter.insertItemAtOffset(event.clue, i, recyclerView.getHeadViewCount());
                EventBus.getDefault().post(new CustomClueStaticUpdateEvent());
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCustomChangeEvent(CustomChangeEvent event) {
        // Only changeEvent 2 is handled. The first clue whose customerId matches the event's
        // customer id has that link cleared.
        if (event.changeEvent == 2) {
            for (int i = 0; i < adapter.getItems().size(); i++) {
                ClueEntity data = adapter.getItem(i);
                if (data.customerId != null && data.customerId.equals(String.valueOf(event.data.customerId))) {
                    ClueEntity clueEntity = adapter.getItem(i);
                    // The item is changed in place before the remove and insert, so the row is
                    // bound again with the cleared link.
                    clueEntity.customerId = null;
                    adapter.removeItemAtOffset(i, recyclerView.getHeadViewCount());
                    adapter.insertItemAtOffset(clueEntity, i, recyclerView.getHeadViewCount());
                    EventBus.getDefault().post(new CustomClueStaticUpdateEvent());
                    break;
                }
            }
        }
    }


    @Override
    public void onRefresh() {
        loadClues(1);
    }

    @Override
    public String getPageName() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    protected void initView() {
        initViews();
        bindListeners();
        refreshData();
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * The title becomes the page name returned by getPageName, and the channel filters both the
     * cached and the network queries.
     */
    public static CustomerClueListFragment newInstance(String title, String channel) {
        CustomerClueListFragment fragment = new CustomerClueListFragment();
        fragment.setTitle(title);
        fragment.setChannel(channel);
        return fragment;
    }

    public void updateClue(ClueUpdateEvent event) {
        if (adapter == null) {
            return;
        }
        ClueEntity updatedClue = event.updatedClue;
        List<ClueEntity> items = adapter.getItems();
        if (updatedClue == null || items == null || items.isEmpty()) {
            return;
        }
        String clueId = updatedClue.clueId;
        for (int i = 0; i < items.size(); i++)
        {
            ClueEntity clueEntity = items.get(i);
            if (clueId.equals(clueEntity.clueId)) {
                adapter.setItem(i, updatedClue);
                return;
            }
        }
    }
}
