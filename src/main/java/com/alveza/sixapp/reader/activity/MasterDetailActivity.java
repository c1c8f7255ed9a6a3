/*
 * Shows one master's profile header above a paged list of that master's articles, chosen by the
 * masterid extra. Loading goes through loadArticles, which the load controller calls on state 1
 * and the refresh and load-more callbacks call with page 1 or the next page; page 1 also fetches
 * the profile through loadMaster. Both fetches run in the background as Bolts tasks and continue
 * on the UI thread, where the list, header, title and no-more footer are updated and the outcome
 * is handed to LoadHelper with the load controller. A placeholder under the status bar takes its
 * alpha from the toolbar manager.
 */
package com.alveza.sixapp.reader.activity;

import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.ReaderStore;
import com.alveza.sixapp.learn.view.LearnEmptyView;
import com.alveza.sixapp.loadControll.BaseLoadController;
import com.alveza.sixapp.loadControll.DefaultLoadController;
import com.alveza.sixapp.loadControll.LoadControllerBinder;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.managers.ToolBarManager;
import com.alveza.sixapp.reader.ArticlePresenter;
import com.alveza.sixapp.reader.adapter.MicroReadAdapter;
import com.alveza.sixapp.reader.bean.ArticlesOfMasterDTO;
import com.alveza.sixapp.reader.bean.MasterDTO;
import com.alveza.sixapp.reader.widget.MasterDetailHeaderView;
import com.alveza.sixapp.ui.extend.BaseActivity;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;
import com.alveza.sixapp.util.SensorAnalyUtils;
import com.alveza.sixapp.util.SourceUtils;
import com.alveza.sixapp.util.StatusbarUtils;

import java.util.concurrent.Callable;

public class MasterDetailActivity extends BaseActivity implements View.OnClickListener, XRecyclerView.LoadingListener {

    private XRecyclerView recyclerView;
    private MicroReadAdapter adapter;
    private BaseLoadController loadController;

    private ToolBarManager toolBarManager;
    private MasterDetailHeaderView headerView;
    private View backButton;
    private TextView titleView;

    private String masterId;
    /**
     * Last page loaded successfully; it advances only when a response arrives, so a failed
     * load-more asks for the same page again.
     */
    private int page = 1;

    /**
     * Sent as the page size and also used to detect more pages: a full page means another may
     * follow.
     */
    final private int pageSize = 20;
    /**
     * Optional channel from the outer_channel extra, passed on to the adapter; null when the extra
     * is absent.
     */
    private String outerChannel = null;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_master_detail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusbarUtils.setupStatusBar(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initial() {
        masterId = getIntent().getStringExtra("masterid");
        String masterName = getIntent().getStringExtra("masterName");
        // From KitKat on the placeholder takes the status bar's height; on older versions it keeps
        // its layout size.
        if (AndroidUtils.hasKitKat()) {
            ViewUtils.setHeight(findViewById(R.id.view_placeholder),
                    StatusbarUtils.getStatusBarHeight((Context) this));
        }

        titleView = findViewById(R.id.tvTitle);
        backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);
        outerChannel =
                getIntent().hasExtra("outer_channel") ? getIntent().getStringExtra("outer_channel")
                        : null;

        recyclerView = findViewById(R.id.mRecyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new MicroReadAdapter<>(new ArticlePresenter(null), 2,
                outerChannel);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(this);

        // 初始化加载控制器
        loadController = new LoadControllerBinder().bind(this, new DefaultLoadController(this));
        // Only state 1 is handled, by loading page 1; state 1 is set right after this listener is
        // attached.
        loadController.setStateChangeListener(new BaseLoadController.OnStateChangeListener() {
            @Override
            public void onStateChanged(int state, Object t) {
                switch (state) {
                    case 1:
                        loadArticles(1);
                        break;
                }
            }
        });
        loadController.setState(1);
        // 加载头部
        headerView = new MasterDetailHeaderView(this);
        // Header rows sit above the articles, and the footer stays visible once there is nothing
        // more to load.
        recyclerView.addHeaderView(headerView);
        recyclerView.setShowFooterWhenNoMore(true);
        // 空布局
        LearnEmptyView emptyView = new LearnEmptyView(this);
        emptyView.setEmptyContent(getString(R.string.no_article));
        recyclerView.setEmptyView(emptyView);

        // The placeholder's alpha follows the toolbar manager attached to the container and the
        // list.
        final View placeholder = findViewById(R.id.view_placeholder);
        toolBarManager = new ToolBarManager();
        toolBarManager.attach(findViewById(R.id.container), recyclerView);
        toolBarManager.setToolBarListener(new ToolBarManager.OnToolBarListener() {
            @Override
            public void onAlphaChanged(float alpha) {
                placeholder.setAlpha(alpha);
            }
        });

        // The show event is traced only when the form extra equals "acrticle", with the stored
        // source as the to value.
        String from = getIntent().getStringExtra("form");
        if ("acrticle".equals(from)) {
            analyMasterShow(masterId, from, String.valueOf(SourceUtils.getStoredSource()));
        }
        // A screen view is recorded on every open; masterName is used only here.
        SensorAnalyUtils.analySensorScreenView("大咖列表", null, masterId, masterName, null);
    }

    /**
     * 异步加载列表
     *
     * @param pageNumber 加载的页数
     */
    private void loadArticles(final int pageNumber) {
        // Without a master id nothing is requested, for any page.
        if (TextUtils.isEmpty(masterId)) {
            return;
        }
        // 先加载该大咖信息
        if (pageNumber == 1) {
            loadMaster(masterId);
        }

        // Articles are fetched off the main thread; the continuation runs on the UI thread
        // executor so it can touch views.
        Task.callInBackground(new Callable<ArticlesOfMasterDTO>() {
            @Override
            public ArticlesOfMasterDTO call() throws Exception {
                return ServiceManager.get(ReaderStore.class)
                        .getArticlesOfMaster(MasterDetailActivity.this.masterId, pageNumber, pageSize);
            }
        }).continueWith(new Continuation<ArticlesOfMasterDTO, Void>() {
            @Override
            public Void then(Task<ArticlesOfMasterDTO> task) throws Exception {
                // Results are dropped once the screen is finishing.
                if (isFinishing()) {
                    return null;
                }

                // Once the header has been measured, the empty view fills the rest of the window,
                // e.g. a 1920 window minus a 600 header gives 1320.
                if (headerView.getHeight() > 0) {
                    recyclerView.setEmptyViewHeight(AndroidUtils.getWindowHeight(MasterDetailActivity.this) -
                            headerView.getHeight());
                }

                // Both indicators are stopped whichever callback started the load, on failure as
                // well as success.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                ArticlesOfMasterDTO data = task.getResult();
                // A faulted task or null result leaves the list and page unchanged.
                if (data != null && !task.isFaulted()) {

                    page = pageNumber;
                    // Page 1 replaces the list so a refresh drops older pages; later pages append.
                    if (pageNumber == 1) {
                        adapter.replaceItems(data.articles);
                    } else {
                        adapter.addAll(data.articles);
                    }

                    // Exactly 20 items means more may exist: 20 enables load-more, while 13 or a
                    // null list marks the end and shows the no-more footer.
                    boolean hasMore = data.articles != null && data.articles.size() == pageSize;
                    recyclerView.setLoadingMoreEnabled(hasMore);
                    recyclerView.setNoMore(!hasMore);
                }

                // Runs on success and on failure, passing the task and whether the adapter is now
                // empty.
                LoadHelper.handleTask(task, loadController, adapter.isDataEmpty());
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Fetches the profile for the header in parallel with the page-1 article fetch, so either may
     * finish first.
     */
    private void loadMaster(final String masterId) {
        Task.callInBackground(new Callable<MasterDTO>() {
            @Override
            public MasterDTO call() throws Exception {
                return ServiceManager.get(ReaderStore.class).getMaster(masterId);
            }
        }).continueWith(new Continuation<MasterDTO, Void>() {
            @Override
            public Void then(Task<MasterDTO> task) throws Exception {
                if (isFinishing()) {
                    return null;
                }
                MasterDTO data = task.getResult();
                // On success the header gets the master, possibly null, and the title shows its
                // name only when present; on failure the header is cleared and the title left as
                // it was.
                if (data != null && !task.isFaulted()) {
                    headerView.setMaster(data.master);
                    if (data.master != null) {
                        titleView.setText(data.master.name);
                    }
                } else {
                    headerView.setMaster(null);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void onRefresh() {
        loadArticles(1);
    }

    @Override
    public void onLoadMore() {
        // Requests the page after the last successful one.
        loadArticles(page + 1);
    }

    /**
     * The body is empty; the annotation records the show event with the id, from and to
     * parameters.
     */
    @EventTrace("app-headline_master_show")
    private void analyMasterShow(@EventTraceParam("id") String masterId,
            @EventTraceParam("from") String from, @EventTraceParam("to") String to) {
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the back button is handled; click tracking runs for every click afterwards.
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
