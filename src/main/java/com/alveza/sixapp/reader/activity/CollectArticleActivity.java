/*
 * Shows the signed-in user's collected articles in a pull-to-refresh list that pages through
 * server results by following next links. Requests go out through BxrControler with the current
 * URL, page and user ssoid. Results come back as CollectMyEvent on the main thread, where the
 * list, the empty view and the load-more switch are updated. A CollectEvent or CollecCancleEvent
 * with state 1, or an OK activity result, restarts from page one so the list follows the current
 * collect state.
 */
package com.alveza.sixapp.reader.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.ToastUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.bean.ApiConstants;
import com.alveza.sixapp.controller.BxrControler;
import com.alveza.sixapp.controller.event.CollecCancleEvent;
import com.alveza.sixapp.controller.event.CollectEvent;
import com.alveza.sixapp.controller.event.CollectMyEvent;
import com.alveza.sixapp.dto.ArticleListDTO;
import com.alveza.sixapp.entity.Article;
import com.alveza.sixapp.reader.adapter.ArticleAdapter;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.ui.widget.XListView.XListView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollectArticleActivity extends ToolBarCommonActivity implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener {

    private ArticleAdapter adapter;

    private XListView listView;
    private TextView emptyView;

    /**
     * Page of the latest request, 0 until the first refresh sets it to 1; a value of 1 or less
     * makes the next result replace the list instead of appending to it.
     */
    private int page = 0;
    /**
     * URL for the next request: the base collect URL on refresh, or nextLink on load-more.
     */
    private String requestUrl = null;
    /**
     * Next-page link from the last successful response, null when the server gave none; an empty
     * value also keeps load-more disabled.
     */
    private String nextLink = null;

    @Override
    protected void setupViews() {
        setContentView(R.layout.fragment_home_articles);
        super.setTitle(R.string.me_collect_title);

        requestUrl = ApiConstants.getCollectArticleUrl();
    }

    @Override
    protected void initial() {

        bindViews();
        bindListeners();

        setupAdapter();
    }

    protected void bindViews() {
        listView = findViewById(R.id.pull_to_refresh_view);
        // Load-more stays off until a response supplies a next link.
        listView.setPullLoadEnable(false);
        listView.initView();
        emptyView = findViewById(R.id.tv_empty);
    }

    protected void bindListeners() {
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
    }

    /**
     * The adapter is created and the first refresh started only once, while the adapter is
     * attached to the list on every call.
     */
    protected void setupAdapter() {
        if (adapter == null) {
            adapter = new ArticleAdapter(this);

            onRefresh();
        }

        listView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        page = 1;
        requestUrl = ApiConstants.getCollectArticleUrl();
        requestCollectArticles();

    }

    @Override
    public void onLoadMore() {
        // Follows the server-provided link instead of building a URL from the page number; page is
        // still incremented so the result handler appends instead of replacing.
        requestUrl = nextLink;
        page++;
        requestCollectArticles();
    }

    private void requestCollectArticles() {
        BxrControler.getCollectArticle(requestUrl, page, AccountManager.getInstance().getUser().ssoid);
    }

    private void updateNextLink(ArticleListDTO data) {
        if (data.getLinks() != null && data.getLinks().getNext() != null) {
            nextLink = data.getLinks().getNext();
        } else {
            nextLink = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectMyEvent(CollectMyEvent event) {
        // Results arriving while the activity is finishing are ignored, so no views are updated on
        // a closing screen.
        if (isFinishing()) {
            return;
        }

        // State 1 carries data and state 3 a failure; other states only stop the loading
        // indicators.
        switch (event.state) {
            case 1:
                if (event.data.getArticles().size() != 0) {
                    emptyView.setVisibility(View.GONE);
                    showArticles(event.data.getArticles());
                } else if (page <= 1) {
                    adapter.setItems(event.data.getArticles());
                    emptyView.setVisibility(View.VISIBLE);
                }
                updateNextLink(event.data);
                // Load-more is offered only while a next link exists.
                listView.setPullLoadEnable(!TextUtils.isEmpty(nextLink));
                listView.setRefreshTime(System.currentTimeMillis());
                break;
            case 3:
                // A failed load-more rolls the page back, e.g. page 3 failing returns to 2, so the
                // retry reuses the same number and the unchanged nextLink; page 1 is never
                // reduced.
                if (page > 1) {
                    page--;
                }
                ToastUtils.toastMessage(getApplicationContext(), "加载数据失败,请稍后再试");
                break;
            default:
                break;
        }
        // Runs for every state so neither the refresh nor the load-more spinner is left running.
        finishLoading();
    }

    private void showArticles(List<Article> articles) {
        if (page <= 1) {
            adapter.setItems(articles);
        } else {
            adapter.addItems(articles);
        }
    }

    private void finishLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code with RESULT_OK triggers a full reload from page one.
        if (resultCode == RESULT_OK) {
            onRefresh();
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count header rows; with one header, tapping position 3 opens adapter item
        // 2.
        int index = position - listView.getHeaderViewsCount();
        Article article = adapter.getItem(index);
        String articleId = article.getId();
        String linkUrl = article.getLink();
        openReaderDetail(String.valueOf(index), articleId, linkUrl);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    /**
     * The annotation records the click event with the position and article id as parameters; the
     * detail screen is opened for a result with request code 100, which onActivityResult answers.
     */
    @EventTrace(value = "app-read-detail_original-click", paramsK = "id", paramsV = "3")
    private void openReaderDetail(@EventTraceParam("position") String position,
            @EventTraceParam("to") String articleId, String linkUrl) {
        Intent intent = new Intent(getApplicationContext(), ArticleDetailActivity.class);
        intent.putExtra("articleId", articleId);
        intent.putExtra("articleLink", linkUrl);
        startActivityForResult(intent, 100);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectEvent(CollectEvent event) {

        // A successful collect reloads the list from page one so the new article appears.
        switch (event.state) {

            case 1:
                onRefresh();
                break;

            default:
                break;

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollecCancleEvent(CollecCancleEvent event) {

        // A successful cancel reloads from page one so the removed article disappears.
        switch (event.state) {

            case 1:
                onRefresh();
                break;

            default:
                break;

        }

    }

}
