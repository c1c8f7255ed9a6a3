/*
 * Lists the articles the signed-in user has collected, with pull-to-refresh and link-based paging.
 * Requests go out through BxrControler with the current link, page number and ssoid. Results come
 * back as a CollectMyEvent on the main thread, where page decides whether articles replace or
 * extend the list and the response's next link decides whether load-more is offered. Collect and
 * cancel-collect events, and an OK result from the reader screen, restart from page 1.
 */
package com.alveza.sixapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.alveza.base.util.ToastUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.analy.AnalyManager;
import com.alveza.sixapp.bean.ApiConstants;
import com.alveza.sixapp.controller.BxrControler;
import com.alveza.sixapp.controller.event.CollecCancleEvent;
import com.alveza.sixapp.controller.event.CollectEvent;
import com.alveza.sixapp.controller.event.CollectMyEvent;
import com.alveza.sixapp.dto.ArticleListDTO;
import com.alveza.sixapp.entity.Article;
import com.alveza.sixapp.ui.adapter.ArticleAdapter;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.ui.widget.XListView.XListView;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 客户收藏的文章列表
 */
public class CollectArticleActivity extends ToolBarCommonActivity implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener {

    private TextView emptyView;
    private XListView listView;
    private ArticleAdapter adapter;
    /**
     * Set to 1 by every refresh and raised by each load-more; values of 1 or less mean the first
     * page.
     */
    private int page = 0;
    private String currentLink = null;
    /**
     * Next-page URL from the last state-1 response, or null when that response had none.
     */
    private String nextLink = null;

    @Override
    protected void setupViews() {
        setContentView(R.layout.fragment_home_articles);
        super.setTitle(R.string.me_collect_title);
        currentLink = ApiConstants.getCollectArticleUrl();
    }

    @Override
    protected void initial() {
        // setupAdapter issues the first request, so the list view and listeners are set up before
        // it.
        initListView();
        bindListeners();
        setupAdapter();
    }

    protected void initListView() {
        listView = (XListView) findViewById(R.id.pull_to_refresh_view);
        // Load-more stays off until a response supplies a next link.
        listView.setPullLoadEnable(false);
        listView.resetState();
        emptyView = (TextView) findViewById(R.id.tv_empty);
    }

    protected void bindListeners() {
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
    }

    protected void setupAdapter() {
        // Only the first call creates the adapter and fetches; later calls just reattach it.
        if (adapter == null) {
            adapter = new ArticleAdapter(this);
            onRefresh();
        }
        listView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        page = 1;
        currentLink = ApiConstants.getCollectArticleUrl();
        requestCollectList();
    }

    @Override
    public void onLoadMore() {
        // Load-more is only enabled while nextLink is non-empty, so this normally follows the link
        // the last response gave.
        currentLink = nextLink;
        page++;
        requestCollectList();
    }

    private void requestCollectList() {
        BxrControler.getCollectArticle(currentLink, page, AccountManager.getInstance().getUser().ssoid);
    }

    private void updateNextLink(ArticleListDTO rsp) {
        if (rsp.getLinks() != null && rsp.getLinks().getNext() != null) {
            nextLink = rsp.getLinks().getNext();
        } else {
            nextLink = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CollectMyEvent event) {
        if (isFinishing())
            return;
        switch (event.state) {
            case 1:
                // An empty page after the first shows nothing. The empty view is only shown on the
                // first page, and is hidden again whenever articles arrive.
                if (event.data.getArticles().size() != 0) {
                    emptyView.setVisibility(View.GONE);
                    showArticles(event.data.getArticles());
                } else if (page <= 1) {
                    adapter.setData(event.data.getArticles());
                    emptyView.setVisibility(View.VISIBLE);
                }
                // Runs even for an empty page; a response without links.next sets nextLink to
                // null, which turns load-more off.
                updateNextLink(event.data);
                listView.setPullLoadEnable(TextUtils.isEmpty(nextLink) ? false : true);
                listView.setRefreshTime(System.currentTimeMillis());
                break;
            case 3:
                // Undoes the increment from onLoadMore so a retry asks for the same page. After a
                // failed refresh, page stays at 1.
                if (page > 1) {
                    page--;
                }
                ToastUtils.toastMessage(getApplicationContext(), "加载数据失败,请稍后再试");
                break;
        }
        // Runs for every state, including ones other than 1 and 3, so both spinners stop after any
        // event.
        finishLoading();
    }

    private void showArticles(List<Article> articles) {
        // Page 1 replaces the adapter's list; later pages append to it.
        if (page <= 1) {
            adapter.setData(articles);
        } else {
            adapter.addData(articles);
        }
    }

    private void finishLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result triggers a refresh; the request code is not checked.
        if (resultCode == Activity.RESULT_OK) {
            onRefresh();
        }
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        VdsAgent.onItemClick(this, adapterView, view, position, l);
        // Header views occupy the first list positions, so with one header, position 1 maps to
        // article 0.
        final Article article = adapter.getItem(position - listView.getHeaderViewsCount());
        final String articleId = article.getId();
        Intent intent = new Intent(getApplicationContext(), ReaderDetailActivity.class);
        intent.putExtra("articleId", articleId);
        intent.putExtra("articleLink", article.getLink());
        startActivityForResult(intent, 100);
        AnalyManager.getInstance().trackEventWithLabel(getApplicationContext(), "e-article-click", article.getTitle());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", "3");
        params.put("to", article.getId());
        // Logged zero-based after removing the header offset.
        params.put("position", String.valueOf(position - listView.getHeaderViewsCount()));
        AnalyManager.getInstance().trackEventWithDevice(this, "app-read-detail_original-click", params);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CollectEvent event) {
        // State 1 reloads from page 1 so the list reflects the newly collected article; other
        // states are ignored.
        switch (event.state) {
            case 1:
                onRefresh();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CollecCancleEvent event) {
        // Same handling as for CollectEvent: state 1 reloads from page 1 and other states are
        // ignored.
        switch (event.state) {
            case 1:
                onRefresh();
                break;
        }
    }
}
