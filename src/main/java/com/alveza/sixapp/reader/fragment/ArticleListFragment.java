/*
 * Shows a pull-to-refresh article list backed by ArticlePresenter, which calls back into
 * updateView with a DataModel. initView adds a search header that opens ArticleSearchActivity and
 * a MasterRecruitView header, then hands off to the base class, which triggers loadData. Refresh,
 * load-more and the visibility check all go through presenter.reloadArticles with a page number.
 * currentPage is the shared state: each model overwrites it, and it is the base for the next page.
 * onShareEvent updates one list item in place after a successful share by a logged-in user.
 */
package com.alveza.sixapp.reader.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.LocalEvent.ReaderShareEvent;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.reader.ArticlePresenter;
import com.alveza.sixapp.reader.IArticleListView;
import com.alveza.sixapp.reader.activity.ArticleSearchActivity;
import com.alveza.sixapp.reader.adapter.MicroReadAdapter;
import com.alveza.sixapp.reader.bean.ArticleData;
import com.alveza.sixapp.reader.bean.ArticleViewData;
import com.alveza.sixapp.reader.bean.DataModel;
import com.alveza.sixapp.reader.bean.ShareInfo;
import com.alveza.sixapp.reader.widget.MasterRecruitView;
import com.alveza.sixapp.router.RouterService;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;

/**
 * 文章列表
 */
public class ArticleListFragment extends NetControlFragment implements IArticleListView, XRecyclerView.LoadingListener {
    /**
     * Page last reported by the model; starts at 1 so the first loadData asks for page 1.
     */
    private int currentPage = 1;
    private MicroReadAdapter adapter;
    private XRecyclerView recyclerView;
    /**
     * The fragment passes itself as the IArticleListView the presenter reports results to.
     */
    private ArticlePresenter presenter = new ArticlePresenter(this);
    private String channel = null;

    public static ArticleListFragment newInstance() {
        ArticleListFragment fragment = new ArticleListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_article_list;
    }

    @Override
    protected void initView() {
        recyclerView = (XRecyclerView) getRootView().findViewById(R.id.recyclerview);
        // Optional channel from the hosting activity's intent; null when the extra is absent, and
        // passed on to the adapter.
        channel = getActivity().getIntent().hasExtra("outer_channel") ? getActivity().getIntent().getStringExtra("outer_channel") : null;
        adapter = new MicroReadAdapter(presenter, 1, channel);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // Load-more starts off; updateView turns it on only when a model reports more data.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingListener(this);
        View header = LayoutInflater.from(getContext()).inflate(R.layout.item_article_search, null, false);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ArticleSearchActivity.class);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        recyclerView.addHeaderView(header);

        MasterRecruitView recruitView = new MasterRecruitView(getContext());
        recruitView.setSource("recommend");
        // The recruit view's origin is the router URL registered for the hosting activity's class.
        recruitView.setFrom(RouterService.findUrl(getActivity().getClass().getName()));
        recruitView.setContainerPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.dp_10));
        recyclerView.addHeaderView(recruitView);
        // The base initView starts loadData once the views above exist.
        super.initView();
    }

    @Override
    protected void loadData() {
        presenter.reloadArticles(currentPage);
    }

    @Override
    public void updateView(boolean isRefresh, DataModel model) {
        // The next page is derived from the model's sort mode, so onLoadMore requests that value
        // plus one.
        currentPage = model.getSortMode();
        adapter.replaceItems(model.buildItems());

        // Footer, refresh time and load state change only for refresh responses; other responses
        // just replace the items.
        if (isRefresh) {
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            // Refresh time and the load-more flag change only when the model's name is non-null
            // and starts with 2; the refresh time is stamped only when the page is 1.
            if (model.getName() != null && model.getName().startsWith("2")) {
                if (currentPage == 1) {
                    recyclerView.setRefreshTime(System.currentTimeMillis());
                }
                recyclerView.setLoadingMoreEnabled(model.isHasMore());
            }
            // Passes the name and whether the adapter ended up empty, so the load controller can
            // pick the page state.
            LoadHelper.handleCode(model.getName(), getLoadController(), adapter.isEmpty(), null);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always restarts from page 1, whatever currentPage holds.
        presenter.reloadArticles(1);
    }

    @Override
    public void onLoadMore() {
        // Example: after a model with sort mode 3, this requests page 4.
        presenter.reloadArticles(currentPage + 1);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // recyclerView is null until initView runs, so a visibility hint that arrives before the
        // view exists does nothing.
        if (isVisibleToUser && recyclerView != null && System.currentTimeMillis() - recyclerView.getRefreshTime() > 10 * 60 * 1000) {//十分钟未刷新,重新请求一下.
            presenter.reloadArticles(currentPage);
        }
    }

    /**
     * Acts only when the user is logged in, the share state is SUCCESS and the adapter has items;
     * otherwise the event is ignored.
     */
    public void onShareEvent(ReaderShareEvent event) {
        String id = event.getId();
        ReaderShareEvent.State state = event.getState();
        if (AccountManager.getInstance().isLogin() && (state == ReaderShareEvent.State.SUCCESS) && adapter != null && adapter.getItemCount() > 0) {
            Object object;
            for (Object obj : adapter.getItems()) {
                if (obj instanceof ArticleViewData) {
                    object = obj;
                    // The first item whose id equals the event id gets share info with the current
                    // time and the user's real name. It is then written back at its own index so
                    // the adapter redraws it, and the loop stops after that one match.
                    if (((ArticleViewData) object).getId().equals(id)) {
                        ((ArticleData) object).setShareInfo(new ShareInfo(System.currentTimeMillis(), AccountManager.getInstance().getUser().realName));
                        int position = adapter.getItems().indexOf(object);
                        adapter.setItem(position, object);
                        break;
                    }
                }
            }
        }
    }
}
