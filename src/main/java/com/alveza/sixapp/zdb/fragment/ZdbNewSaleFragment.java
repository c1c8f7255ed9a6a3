/*
 * Shows one unpaged list of new products. loadData, pull-to-refresh and a login-success event all
 * lead to fetchNewProducts, which loads a ZdbProductDTO on a Bolts background task and applies it
 * on the UI thread. Loading more is switched off in initView and onLoadMore does nothing, so each
 * fetch replaces the whole list.
 */
package com.alveza.sixapp.zdb.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;

import bolts.Continuation;
import bolts.Task;

import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.data.net.dto.ZdbProductDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.ZdbStore;
import com.alveza.sixapp.learn.view.LearnEmptyView;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.XRecyclerView.FastScrollLinearLayoutManager;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;
import com.alveza.sixapp.zdb.adapter.ZdbNewSaleAdapter;

import java.util.concurrent.Callable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZdbNewSaleFragment extends NetControlFragment implements XRecyclerView.LoadingListener {

    private XRecyclerView recyclerView ;
    private ZdbNewSaleAdapter adapter ;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recyclerview_layout;
    }

    @Override
    protected void initView() {
        recyclerView = (XRecyclerView) getContentView().findViewById(R.id.recyclerview);
        recyclerView.setLoadingListener(this);
        FastScrollLinearLayoutManager layout = new FastScrollLinearLayoutManager(getActivity());
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        layout.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layout);
        // Load-more is disabled because the whole list comes from a single request.
        recyclerView.setLoadingMoreEnabled(false);

        // The empty view with the new-products message is shown when the adapter has no rows.
        LearnEmptyView emptyView = new LearnEmptyView(getActivity()) ;
        emptyView.setEmptyContent(getString(R.string.zdb_new_pro_empty));

        recyclerView.setEmptyView(emptyView);
        adapter = new ZdbNewSaleAdapter(getActivity()) ;
        recyclerView.setAdapter(adapter);
        super.initView();
    }

    @Override
    protected void loadData() {
        onRefresh();
    }

    public void fetchNewProducts(){
        // The store call runs off the main thread, and the continuation is scheduled on
        // Task.UI_THREAD_EXECUTOR so it can touch views.
        Task.callInBackground(new Callable<ZdbProductDTO>(){

            @Override
            public ZdbProductDTO call() throws Exception {
                return ServiceManager.get(ZdbStore.class).getZdbProductNewList();
            }
        }).continueWith(new Continuation<ZdbProductDTO, Object>() {
            @Override
            public Object then(Task<ZdbProductDTO> task) throws Exception {
                ZdbProductDTO result = task.getResult();
                // Data is applied only when the task did not fail and returned a DTO; otherwise
                // the list keeps its previous contents.
                if(!task.isFaulted() && result != null){
                    adapter.setData(result.data);
                    recyclerView.setRefreshTime(System.currentTimeMillis());
                }

                // These steps run on success and failure alike, ending the refresh spinner and
                // showing an empty-text footer in no-more mode.
                recyclerView.refreshComplete();
                recyclerView.setNoMore(true);
                recyclerView.setShowFooterWhenNoMore(true);
                recyclerView.setFooterWithText("");
                // LoadHelper receives the task together with whether the adapter is empty, for the
                // load controller.
                LoadHelper.handleTask( task, getLoadController(), adapter.isEmpty() ) ;
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event){
        // A successful login triggers a fresh fetch.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        fetchNewProducts();
    }

    /**
     * Left empty since load-more is disabled in initView.
     */
    @Override
    public void onLoadMore() {

    }
}
