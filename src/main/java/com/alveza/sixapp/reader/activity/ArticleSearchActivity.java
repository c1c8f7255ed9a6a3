/*
 * Screen for searching articles by title. Typing schedules a search through a Handler after a
 * one-second pause, while the keyboard's search action sends it at once. A pending search is
 * dropped unless the input still holds the same text when it fires and again when its results
 * arrive, so only the latest query updates the list. Results are fetched ten per page from
 * ReaderStore in the background and shown on the UI thread: page 1 replaces the list, and later
 * pages, requested by the list's load-more, are appended. Tapping a result opens
 * ArticleDetailActivity.
 */
package com.alveza.sixapp.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.dto.ArticleListDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.ReaderStore;
import com.alveza.sixapp.entity.Article;
import com.alveza.sixapp.reader.adapter.ArticleSearchAdapter;
import com.alveza.sixapp.ui.extend.BaseActivity;
import com.alveza.sixapp.ui.widget.XListView.XListView;
import com.alveza.sixapp.util.SensorAnalyUtils;

import java.util.List;
import java.util.concurrent.Callable;

public class ArticleSearchActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener
{

    /**
     * Message code for pending searches; removing it cancels any search that has not fired yet.
     */
    private static final int MSG_SEARCH = 1;

    private TextView tipsView;       // 搜索提示
    private TextView searchResultView;  // 搜索结果
    private EditText searchInput;       // 搜索输入
    private ImageView clearButton;      // 搜索清除按钮

    private XListView resultList;
    private ArticleSearchAdapter searchAdapter;
    /**
     * Last page shown: reset to 1 on a new result set and raised by one for each appended page, so
     * onLoadMore asks for the next page.
     */
    private int currentPage = 1;

    /**
     * In milliseconds, as passed to sendMessageDelayed; used for typing only.
     */
    private int searchDelay = 1000;     // 搜索延迟时间


    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_article_search);
    }

    @Override
    protected void initial() {
        tipsView = (TextView)findViewById(R.id.tv_tips);
        searchResultView = (TextView)findViewById(R.id.tv_search_result);
        searchInput = (EditText)findViewById(R.id.et_search);
        clearButton = (ImageView)findViewById(R.id.iv_clear);
        resultList = (XListView)findViewById(R.id.lv_result);

        findViewById(R.id.tv_cancel).setOnClickListener(this);
        clearButton.setOnClickListener(this);
        // Load-more stays off until a full page of results arrives.
        resultList.setPullLoadEnable(false);
        resultList.setPullRefreshEnable(false);
        resultList.setXListViewListener(this);
        resultList.setEnablePullEmpty(false);

        searchAdapter = new ArticleSearchAdapter(this);
        resultList.setAdapter(searchAdapter);

        /**
         * 第一个监听在用户输入每个字符后立即触发
         * 第二个监听则由需要提交的事件触发，如键盘回车
          */
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String title = editable.toString().trim();
                // Typing uses the delay, so each keystroke replaces the previous pending search.
                scheduleSearch(title, 1, searchDelay, false);
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String title = v.getText().toString().trim();
                    // Zero delay searches at once; returning false keeps the editor's default
                    // handling.
                    scheduleSearch(title, 1, 0, false);
                }
                return false;
            }
        });
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions include header views, so the header count is subtracted to get
                // the adapter index.
                Article article = searchAdapter.getItem(position - resultList.getHeaderViewsCount());
                Intent intent = new Intent(ArticleSearchActivity.this, ArticleDetailActivity.class);
                intent.putExtra("articleId", article.getId());
                intent.putExtra("articleLink", article.getLink());
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        resultList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the keyboard on any touch of the list; returning false lets scrolling and
                // clicks proceed.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    AndroidUtils.hideSoftKeyBoard(ArticleSearchActivity.this, searchInput);
                }
                return false;
            }
        });

        SensorAnalyUtils.analySensorScreenView("搜索", null, null, null, "旧版头条");
    }

    /**
     * 处理搜索输入,发送计划消息
     *
     * @param title 搜索内容
     * @param page  页码
     * @param delay 搜索延迟时间
     */
    private void scheduleSearch(String title, int page, int delay, boolean ignoreInput) {
        clearButton.setVisibility(title.isEmpty() ? View.GONE : View.VISIBLE);
        // An empty title schedules nothing; an earlier pending search still fires, but the handler
        // drops it because its title no longer matches the empty input.
        if (!TextUtils.isEmpty(title)) {
            // Cancels any pending search so that only the newest one is sent.
            searchHandler.removeMessages(MSG_SEARCH);
            //生成message
            Message message = Message.obtain();
            message.what = MSG_SEARCH;
            //生成bundle
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putInt("page", page);
            bundle.putBoolean("ignoreInput", ignoreInput);
            message.setData(bundle);
            //发送消息
            searchHandler.sendMessageDelayed(message, delay);
        }
    }

    private Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_SEARCH) {
                //防止在activity结束后搜索完成
                if (searchInput == null || isFinishing()) {
                    return;
                }
                Bundle bundle = msg.getData();
                String title = bundle.getString("title");
                boolean ignoreInput = bundle.getBoolean("ignoreInput");
                int page = bundle.getInt("page");
                // A typed search runs only if the input still equals its scheduled title;
                // load-more sets ignoreInput because its keyword comes from the adapter, not from
                // the box.
                String curTitle = searchInput.getText().toString().trim();
                if (ignoreInput || curTitle.equals(title)) {
                    //发送网络请求
                    searchArticles2(title, page,ignoreInput);
                }
            }
        }
    };

    private void searchArticles2(final String keyword, final int page,final boolean ignoreInput) {
        Task.callInBackground(new Callable<ArticleListDTO>() {

            @Override
            public ArticleListDTO call() throws Exception {
                // Ten results per page; the check below turns load-more on only when a page is
                // full.
                return ServiceManager.getService(ReaderStore.class).searchArticles(keyword, page, 10);
            }
        }).continueWith(new Continuation<ArticleListDTO, Void>() {

            @Override
            public Void then(Task<ArticleListDTO> task) throws Exception {
                // Runs on the UI thread because of UI_THREAD_EXECUTOR, so views may be touched
                // here.
                resultList.stopRefresh();
                resultList.stopLoadMore();
                ArticleListDTO result = task.getResult();
                String curTitle = searchInput.getText().toString().trim();
                // Responses whose keyword no longer matches the input are discarded, except
                // load-more responses.
                if (keyword.equals(curTitle) || ignoreInput) {
                    // A null result, including one from a faulted task, or isOk false shows a
                    // failure toast and leaves the list as it was.
                    if (result == null || !result.isOk) {
                        ToastUtils.toastMessage(ArticleSearchActivity.this, getString(R.string.article_search_fail));
                    } else {
                        List<Article> articles = result.getArticles();
                        if (articles == null || articles.isEmpty()) {
                            // An empty later page changes nothing except the load-more switch
                            // below.
                            if (page == 1) {
                                tipsView.setVisibility(View.GONE);
                                searchResultView.setVisibility(View.VISIBLE);
                                searchResultView.setText(getString(R.string.search_result_empty));
                                resultList.setVisibility(View.GONE);
                            }
                        } else {
                            // A first page resets paging, shows the tips line with the keyword,
                            // and replaces the adapter data before scrolling to the top.
                            if (page == 1) {
                                currentPage = 1;
                                tipsView.setVisibility(View.VISIBLE);
                                tipsView.setText(String.format(getString(R.string.article_search_tips), keyword));
                                searchResultView.setVisibility(View.GONE);
                                resultList.setVisibility(View.VISIBLE);
                                searchAdapter.setKeyword(keyword);
                                searchAdapter.setData(articles);
                                resultList.smoothScrollToPosition(0);
                            } else {
                                // currentPage is raised only when a later page brings items.
                                ++currentPage;
                                searchAdapter.appendArticles(articles);
                            }
                        }
                        // For example, 10 items turn load-more on, while 4 items or none turn it
                        // off.
                        resultList.setPullLoadEnable(articles == null || articles.size() < 10 ? false : true);
                    }
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.iv_clear:
                // Clearing the text fires afterTextChanged, which hides the clear button and
                // schedules nothing.
                searchInput.setText("");
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Reuses the adapter's keyword and skips the delay; ignoreInput lets the search run even
        // if the box was edited since.
        scheduleSearch(searchAdapter.getKeyword(), currentPage + 1, 0,true);
    }

    @Override
    protected void onDestroy() {
        // Pending searches are removed and the handler is released; before this point the handler
        // itself skips messages once the activity is finishing.
        if (null != searchHandler) {
            searchHandler.removeMessages(MSG_SEARCH);
            searchHandler = null;
        }
        super.onDestroy();
    }
}
