/*
 * Shows clue statistics and clue lists. A pull-to-refresh XListView holds only a
 * CustomClueHeadView header over an EmptyAdapter, and a view pager holds three
 * CustomerClueListFragment pages filtered by "", "drp" and "other". A pull sets two pending flags,
 * reloads the statistics in the background and refreshes the current page. Each part clears its
 * flag through a CustomClueRefreshEvent, and the list's refresh indicator stops once both flags
 * are cleared. ClueUpdateEvent is passed to every page, CustomClueStaticUpdateEvent reloads the
 * statistics, and page selections are reported to the @EventTrace aspect.
 */
package com.alveza.sixapp.custom.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import bolts.Continuation;
import bolts.Task;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.LocalEvent.CustomClueStaticUpdateEvent;
import com.alveza.sixapp.custom.entity.ClueStatistic;
import com.alveza.sixapp.custom.event.ClueUpdateEvent;
import com.alveza.sixapp.custom.event.CustomClueRefreshEvent;
import com.alveza.sixapp.custom.ui.fragment.CustomerClueListFragment;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.CustomerStore;
import com.alveza.sixapp.ui.adapter.EmptyAdapter;
import com.alveza.sixapp.ui.adapter.FragmentPageAdapter;
import com.alveza.sixapp.ui.extend.BaseFragment;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.ui.widget.Biz.CustomClueHeadView;
import com.alveza.sixapp.ui.widget.MyViewPager;
import com.alveza.sixapp.ui.widget.PagerSlidingTabStrip;
import com.alveza.sixapp.ui.widget.XListView.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//线索
public class CustomClueActivity extends ToolBarCommonActivity implements ViewPager.OnPageChangeListener, XListView.IXListViewListener {

    /**
     * Set while a pulled refresh waits for the current page's list; cleared by a
     * CustomClueRefreshEvent of type 1.
     */
    private boolean listRefreshPending;
    /**
     * Set while a pulled refresh waits for the statistics; cleared by a CustomClueRefreshEvent of
     * type 0.
     */
    private boolean staticRefreshPending;
    private MyViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private FragmentPageAdapter pageAdapter;
    private XListView listView;
    private CustomClueHeadView headView;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, CustomClueActivity.class);
        context.startActivity(intent);
    }

    private void initTabs() {
        // Insertion order fixes the tab indices: 0 is all sources, 1 is drp, 2 is other.
        List fragments = new ArrayList<>();
        fragments.add(CustomerClueListFragment.newInstance(getString(R.string.clue_source_all), ""));
        fragments.add(CustomerClueListFragment.newInstance(getString(R.string.clue_source_drp), "drp"));
        fragments.add(CustomerClueListFragment.newInstance(getString(R.string.clue_source_other), "other"));
        pageAdapter = new FragmentPageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pageAdapter);
        //指引线
        tabStrip.setViewPager(viewPager);
        //统计
        loadClueStatistic();
        //默认显示
        int index = 0;
        if (getIntent().hasExtra("tab")) {
            String tab = getIntent().getStringExtra("tab");
            if (StringUtils.isNotEmpty(tab)) {
                // Only "zdb" (0) and "other" (2) are mapped; any other value, or no extra, keeps
                // tab 0, so tab 1 cannot be chosen this way.
                switch (tab) {
                    case "zdb":
                        index = 0;
                        break;
                    case "other":
                        index = 2;
                        break;
                }
            }
        }
        viewPager.setCurrentItem(index);
        // Called directly so the first shown page is reported once here, without depending on a
        // page-change callback from setCurrentItem.
        onPageSelected(index);
    }

    private void setListViewListener() {
        listView.setXListViewListener(this);
    }

    private void initViews() {
        listView = (XListView) findViewById(R.id.listview);
        // Only pull-to-refresh is enabled; onLoadMore is never needed and stays empty.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setStopTouchEvent(true);
        //设置头部
        headView = new CustomClueHeadView(this);
        // The empty adapter leaves the list with no rows, so the header is its only visible
        // content.
        listView.setAdapter(new EmptyAdapter());
        listView.addHeaderView(headView);

        viewPager = (MyViewPager) findViewById(R.id.view_pager);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.indicator_tabs);
        // Page changes reach this activity through the tab strip's listener.
        tabStrip.setOnPageChangeListener(this);
    }


    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_custom_clue_layout);
    }

    @Override
    protected void initial() {
        setTitle(getString(R.string.customer_promote));
        initViews();
        setListViewListener();
        initTabs();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClueUpdateEvent(ClueUpdateEvent event) {
        if (pageAdapter != null && pageAdapter.getCount() != 0) {
            for (int i = 0; i < pageAdapter.getCount(); i++) {
                // The cast holds because initTabs fills the adapter only with
                // CustomerClueListFragment pages.
                CustomerClueListFragment fragment = (CustomerClueListFragment) pageAdapter.getItem(i);
                fragment.updateClue(event);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCustomClueRefreshEvent(CustomClueRefreshEvent event) {
        int type = event.getType();
        // Types other than 0 and 1 change no flag. Example: a pull sets both flags; the statistics
        // event (type 0) clears the first but the list flag keeps the spinner; the list event
        // (type 1) then clears the second and stopRefresh runs.
        if (type == 0) staticRefreshPending = false;
        else if (type == 1) listRefreshPending = false;
        if (!listRefreshPending && !staticRefreshPending)
            listView.stopRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCustomClueStaticUpdateEvent(CustomClueStaticUpdateEvent event) {
        loadClueStatistic();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (headView != null) headView.refreshChart();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Reports the selected tab's position and the page name of its fragment.
        analysePage(position, ((BaseFragment) pageAdapter.getItem(position)).getPageName());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onRefresh() {
        staticRefreshPending = true;
        listRefreshPending = true;
        loadClueStatistic();
        // Only the currently shown page reloads; the other two keep their data.
        CustomerClueListFragment fragment = (CustomerClueListFragment) pageAdapter.getItem(viewPager.getCurrentItem());
        fragment.onRefresh();
    }

    @Override
    public void onLoadMore() {

    }

    @EventTrace("app-customer-zhanye_tab")
    private void analysePage(@EventTraceParam(isValueAutoPlusOne = true, value = "position") int position,
                             @EventTraceParam("id") String title) {
        // Tracked through the @EventTrace aspect
    }

    public void loadClueStatistic() {

        // The fetch runs off the UI thread; the continuation runs on Task.UI_THREAD_EXECUTOR so it
        // can update headView and show toasts.
        Task.callInBackground(new Callable<ClueStatistic>() {
            @Override
            public ClueStatistic call() throws Exception {
                return ServiceManager.fetchService(CustomerStore.class).getClueStatic();
            }
        }).continueWith(new Continuation<ClueStatistic, Object>() {
            @Override
            public Object then(Task<ClueStatistic> task) throws Exception {
                ClueStatistic result = task.getResult();
                if (task.isFaulted()) {
                    ToastUtils.toastMessage(CustomClueActivity.this, getString(R.string.error_bad_network));
                } else {
                    // A null result is treated like a failed request and shows the same network
                    // error.
                    if (result != null) {
                        headView.setData(result);
                    } else {
                        ToastUtils.toastMessage(CustomClueActivity.this, getString(R.string.error_bad_network));
                    }
                }
                //发布UI更新通知
                EventBus.getDefault().post(new CustomClueRefreshEvent(0));
                // The refresh event above is posted on success and on failure, so a pending pull
                // always gets its statistics flag cleared.
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }
}
