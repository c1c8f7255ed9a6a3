/*
 * Shows a vertical list of time-limited products with pull-to-refresh only. The initial load, a
 * pull-to-refresh and a successful login all run fetchFlashSaleData. That method asks ZdbStore for
 * the data on a background thread, then on the main thread fills the adapter, ends the refresh and
 * reports the outcome to the load controller. The adapter's countdown is stopped when the fragment
 * is destroyed.
 */
package com.alveza.sixapp.zdb.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;

import bolts.Continuation;
import bolts.Task;

import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.data.net.dto.ZdbProductTimeLimitDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.ZdbStore;
import com.alveza.sixapp.learn.view.LearnEmptyView;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.XRecyclerView.FastScrollLinearLayoutManager;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;
import com.alveza.sixapp.zdb.adapter.ZdbFlashSaleAdapter;

import java.util.concurrent.Callable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZdbFlashSaleFragment extends NetControlFragment implements XRecyclerView.LoadingListener {
    private XRecyclerView recyclerView;
    private ZdbFlashSaleAdapter adapter;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_recyclerview_layout;
    }

    @Override
    protected void initView() {
        recyclerView = getContentView().findViewById(R.id.recyclerview);
        recyclerView.setLoadingListener(this);
        FastScrollLinearLayoutManager layoutManager = new FastScrollLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        // Paging is turned off here, so the list only changes through a refresh.
        recyclerView.setLoadingMoreEnabled(false);
        LearnEmptyView emptyView = new LearnEmptyView(getActivity());
        emptyView.setEmptyContent(getString(R.string.zdb_flash_pro_empty));
        recyclerView.setEmptyView(emptyView);
        // The channel comes from the host activity's intent and is null if that extra is absent.
        // The adapter receives it as given.
        String outer_channel = getActivity().getIntent().getStringExtra("outer_channel");
        adapter = new ZdbFlashSaleAdapter(getActivity(), outer_channel);
        recyclerView.setAdapter(adapter);
        super.initView();
    }

    @Override
    protected void loadData() {
        onRefresh();
    }

    public void fetchFlashSaleData() {
        // The store call runs off the main thread. The continuation is posted to
        // Task.UI_THREAD_EXECUTOR, so the adapter and recycler view are only touched on the main
        // thread.
        Task.callInBackground(new Callable<ZdbProductTimeLimitDTO>() {
            @Override
            public ZdbProductTimeLimitDTO call() throws Exception {
                ZdbStore zdbStore = ServiceManager.getService(ZdbStore.class);
                return zdbStore.getZdbProductTimeLimits();
            }
        }).continueWith(new Continuation<ZdbProductTimeLimitDTO, Object>() {
            @Override
            public Object then(Task<ZdbProductTimeLimitDTO> task) throws Exception {
                // In Bolts, a faulted task returns null from getResult, so data is null on
                // failure.
                ZdbProductTimeLimitDTO data = task.getResult();
                // On failure or an empty response the previous list stays and the refresh time is
                // not updated.
                if (!task.isFaulted() && data != null) {
                    adapter.setData(data.data);
                    recyclerView.setRefreshTime(System.currentTimeMillis());
                }
                // This runs in every case, so the refresh header is always closed, even after an
                // error.
                recyclerView.refreshComplete();
                // The load controller receives the task and whether the adapter holds no items
                // after this update, which is where it picks its state.
                LoadHelper.handleTask(task, getLoadController(), adapter.isDataEmpty());
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        // A login triggers the same fetch as a pull-to-refresh.
        onRefresh();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
        fetchFlashSaleData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter's countdown is stopped after the base class has run its own destroy logic.
        adapter.stopCountDown();
    }
}
