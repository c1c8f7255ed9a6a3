/*
 * Shows a single, non-paged list of insurance concepts from ReaderStore, loaded off the main
 * thread with a bolts Task and applied on the UI thread. loadData and pull-to-refresh both run
 * loadConcepts, which replaces the whole list on success. Load-more is left empty, so no further
 * pages are fetched.
 */
package com.alveza.sixapp.reader.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;

import bolts.Continuation;
import bolts.Task;

import com.alveza.sixapp.R;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.ReaderStore;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.reader.ArticlePresenter;
import com.alveza.sixapp.reader.adapter.MicroReadAdapter;
import com.alveza.sixapp.reader.bean.InsuranceConceptDTO;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;

import java.util.concurrent.Callable;

public class IdeaFragment extends NetControlFragment implements  XRecyclerView.LoadingListener {
    private MicroReadAdapter adapter;
    private XRecyclerView recyclerView;
    /**
     * Constructed with a null view; here it is only handed to the adapter.
     */
    private ArticlePresenter presenter = new ArticlePresenter(null);
    private String channel = null;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recyclerview_layout;
    }

    @Override
    protected void initView() {
        recyclerView = (XRecyclerView) getRootView().findViewById(R.id.recyclerview);
        channel = getActivity().getIntent().hasExtra("outer_channel") ? getActivity().getIntent().getStringExtra("outer_channel") : null;

        // The adapter gets 3 and the intent channel, or null when the extra is absent.
        adapter = new MicroReadAdapter(presenter, 3, channel);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingListener(this);
        // Once no-more is set after a successful load, this keeps the end footer visible below the
        // list.
        recyclerView.setShowFooterWhenNoMore(true);
        // The base initView starts loadData once the views above exist.
        super.initView();
    }

    @Override
    protected void loadData() {
        onRefresh();
    }

    @Override
    public void onRefresh() {
       loadConcepts();
    }

    private void loadConcepts() {
        Task.callInBackground(new Callable<InsuranceConceptDTO>() {
            @Override
            public  InsuranceConceptDTO call() throws Exception {
                return ServiceManager.getService(ReaderStore.class).getInsuranceConcepts();
            }
        }).continueWith(new Continuation<InsuranceConceptDTO, Void>() {
            @Override
            public Void then(Task<InsuranceConceptDTO> task) throws Exception {
                // Both indicators stop before the result is checked, so a failed or empty response
                // still ends the refresh animation.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                InsuranceConceptDTO dto = task.getResult();
                // The list is replaced and the refresh time stamped only on a non-faulted,
                // non-null result; a failure keeps the previous items.
                if (dto != null && !task.isFaulted()) {
                    recyclerView.setRefreshTime(System.currentTimeMillis());
                    adapter.replaceItems(dto.concepts);
                    recyclerView.setLoadingMoreEnabled(false);
                    recyclerView.setNoMore(true);
                }
                // Runs for success and failure alike, so the load controller reflects the task
                // outcome and whether any items are shown.
                LoadHelper.handleTask(task, getLoadController(), adapter.isEmpty());
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);

    }

    @Override
    public void onLoadMore() {
    }
}
