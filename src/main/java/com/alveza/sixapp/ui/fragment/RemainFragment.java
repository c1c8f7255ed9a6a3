/*
 * Pages through one kind's articles by following the next link that each reply carries. The first
 * page is always loaded from ApiConstants' category URL; every later request uses contentUrl,
 * which onEvent sets to the reply's next link or to an empty string. requestRemain stores the
 * request id, and onEvent drops ReMainEvents with any other id, then either adds the articles or
 * rolls back page.
 */
package com.alveza.sixapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alveza.sixapp.R;
import com.alveza.sixapp.bean.ApiConstants;
import com.alveza.sixapp.controller.BxrControler;
import com.alveza.sixapp.controller.event.ReMainEvent;
import com.alveza.sixapp.controller.listener.OnSingleClickListener;
import com.alveza.sixapp.entity.Article;
import com.alveza.sixapp.ui.activity.ViewActivity;
import com.alveza.sixapp.ui.adapter.ArticleListAdapter;
import com.alveza.sixapp.ui.extend.BaseFragment;
import com.alveza.sixapp.util.AnalyticsUtils;
import com.alveza.sixapp.util.LogUtils;
import com.alveza.sixapp.util.TimeFormatter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RemainFragment extends BaseFragment {

    private static final String TAG = RemainFragment.class.getSimpleName();
    PullToRefreshListView listView;
    List<Article> articles = new ArrayList<Article>();
    ArticleListAdapter adapter;
    boolean loadingMore = false;
    View footerView;

    private String kindId;
    /**
     * URL for the next request: the category URL for page 1, then the next link from each reply,
     * or an empty string when there is none.
     */
    String contentUrl;
    private String remainId;

    private View emptyView = null;

    int page = 0;

    private int requestId;

    /**
     * Ends both the pull-to-refresh animation and the footer spinner, and allows the next page
     * load.
     */
    private void finishLoad() {
        listView.onRefreshComplete();
        footerView.setVisibility(View.GONE);
        loadingMore = false;
    }

    /**
     * For example, page 0 becomes 1 and requests the category URL; page 2 requests whatever next
     * link contentUrl holds.
     */
    final void loadNextPage() {
        page++;
        requestRemain(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_latest;
    }

    @Override
    protected void initView() {
        listView = (PullToRefreshListView) getRootView().findViewById(R.id.list_data);
        listView.getRefreshableView().setDividerHeight(1);
        footerView = View.inflate(getContext(), R.layout.listview_foot_loading, null);
        listView.getRefreshableView().addFooterView(footerView);
        emptyView = View.inflate(getContext(), R.layout.layout_empty, null);
        // The empty view is attached once here, unlike the newest list, which attaches it only
        // after an empty load.
        listView.setEmptyView(emptyView);
        bindListeners();
    }

    protected void bindListeners() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                listView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        "更新时间：" + new TimeFormatter(System.currentTimeMillis()).format(true));

                contentUrl = ApiConstants.getUrlCurrentCategoryArticles(getKindId());
                // Setting page to 1 makes onArticlesLoaded clear the list and requestRemain start
                // again from the category URL.
                page = 1;
                refresh(true);

            }

        });

        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                if (loadingMore || articles.isEmpty())
                    return; // 第一次加载失败的时候，不要进行加载

                // An empty contentUrl means the last reply had no next link, so there is nothing
                // more to load.
                if (TextUtils.isEmpty(contentUrl))
                    return;

                // contentUrl still equal to the first-page URL means no reply has set a next link,
                // so paging waits.
                if (ApiConstants.getUrlCurrentCategoryArticles(getKindId()).equals(contentUrl)) {
                    return;
                }
                // 加载下一页
                loadingMore = true;

                footerView.setVisibility(View.VISIBLE);
                loadNextPage();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (arg0.getItemAtPosition(arg2) != null) {
                    final Article article = (Article) arg0.getItemAtPosition(arg2);
                    adapter.onArticleClick(arg1, article);

                    Intent intent = new Intent(getActivity(), ViewActivity.class);
                    intent.putExtra("articleId", article.getId());
                    startActivity(intent);
                    AnalyticsUtils.onEvent(getActivity(), "e-article-click");
                }
            }
        });
        emptyView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Reset to 0 so loadNextPage starts over at page 1.
                page = 0;
                loadNextPage();
            }
        });
    }

    @Override
    protected void setupAdapter() {
        // The first setup makes the adapter and loads page 1; a rebuilt view only reattaches the
        // existing adapter.
        if (adapter == null) {
            adapter = new ArticleListAdapter(getContext(), articles, false);
            listView.setAdapter(adapter);

            loadNextPage();
        } else {
            listView.setAdapter(adapter);
        }
    }

    @Override
    public String getUrl() {

        return getRemainUrl();
    }

    public String getKindId() {
        return kindId;
    }

    /**
     * Returns remainId, which getUrl reports as this fragment's URL.
     */
    public String getRemainUrl() {
        return remainId;
    }

    public void setKindId(String kindId) {
        this.kindId = kindId;
    }

    public void setRemainUrl(String remainId) {
        this.remainId = remainId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);

    }

    /**
     * 请求完成后会调用该方法
     */
    public void onEvent(ReMainEvent e) {
        // Under EventBus naming this is delivered on the posting thread, and only the reply to the
        // latest request is handled.
        if (e.id != requestId)
            return;
        switch (e.state) {
            case 1:

                onArticlesLoaded(e.data.getArticles());

                // Keeping the next link lets the following scroll to the end continue from where
                // this page stopped.
                if (e.data.getLinks() != null && e.data.getLinks().getNext() != null) {
                    contentUrl = e.data.getLinks().getNext();
                } else {
                    contentUrl = "";

                }

                finishLoad();

                break;
            case 3:
                // Undoes the increment from loadNextPage so a retry asks for the same page.
                page--;
                finishLoad();
                break;
        }
    }

    private void onArticlesLoaded(List<Article> articles) {
        // Page 1 replaces the list; later pages append to it.
        if (page <= 1) {
            this.articles.clear();
        }
        adapter.addArticles(articles);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null)
            adapter.refresh();
    }

    private void refresh(boolean forceRefresh) {
        LogUtils.d(TAG, "pull to refresh");
        requestRemain(forceRefresh);
    }

    private void requestRemain(boolean forceRefresh) {
        // 第一次时候的地址是第一阶段的地址
        if (page == 1) {
            contentUrl = ApiConstants.getUrlCurrentCategoryArticles(getKindId());
        }

        // Keeping the id lets onEvent ignore replies to earlier requests.
        requestId = BxrControler.getRemainList(contentUrl, forceRefresh);
        LogUtils.d(TAG, "mContentUrl is:" + contentUrl);

        LogUtils.d(TAG, "mTid=" + requestId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
