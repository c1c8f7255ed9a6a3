/*
 * Builds the question-and-answer community screen: a pull-to-refresh list whose header shows
 * announcements and ads, over a two-tab pager of question lists. The activity is also the data
 * bridge for both tab fragments, passing their item reads, writes and page loads to one
 * WenbaListPresenter, and it receives announcement results from that presenter as an
 * ILoadDataListener. initial() runs initViews() before loadAdvData(), because the ad loader writes
 * into the header view that initViews() creates. Question updates arrive over EventBus and are
 * forwarded to both tabs.
 */
package com.alveza.sixapp.wenba.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import bolts.Continuation;
import bolts.Task;

import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.LocalEvent.WenbaScrollEvent;
import com.alveza.sixapp.controller.event.LocalEvent.WenbaUpdateQuestionEvent;
import com.alveza.sixapp.data.net.dto.AdvDto;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.AdvStore;
import com.alveza.sixapp.interfaces.ILoadDataListener;
import com.alveza.sixapp.modules.adv.Adv;
import com.alveza.sixapp.ui.adapter.EmptyAdapter;
import com.alveza.sixapp.ui.adapter.FragmentPageAdapter;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.ui.widget.MyViewPager;
import com.alveza.sixapp.ui.widget.PagerSlidingTabStrip;
import com.alveza.sixapp.ui.widget.XListView.XListView;
import com.alveza.sixapp.wenba.IWBTabFragmentBridge;
import com.alveza.sixapp.wenba.WenbaHeaderView;
import com.alveza.sixapp.wenba.bean.WenbaAnnouncement;
import com.alveza.sixapp.wenba.bean.WenbaQuestion;
import com.alveza.sixapp.wenba.fragment.WenbaTabFragment;
import com.alveza.sixapp.wenba.presenter.WenbaListPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The list view holds only the header, through an EmptyAdapter; its refresh gesture is routed to
 * whichever tab is showing.
 */
public class WenbaCommunityActivity extends ToolBarCommonActivity implements IWBTabFragmentBridge<WenbaQuestion>, ILoadDataListener<List<WenbaAnnouncement>> {
    private XListView listView;
    private PagerSlidingTabStrip tabStrip;
    private MyViewPager viewPager;

    private WenbaHeaderView headerView;

    /**
     * Both fragments are kept so that refresh and update events can reach them directly, not only
     * through the pager adapter.
     */
    private WenbaTabFragment latestFragment;
    private WenbaTabFragment featuredFragment;

    private WenbaListPresenter presenter;

    /**
     * Ends the refresh animation and records the current time as the last refresh time shown by
     * the list.
     */
    private void stopListRefresh() {
        listView.stopRefresh();
        listView.setRefreshTime(System.currentTimeMillis());
    }

    private void initViews() {
        presenter = new WenbaListPresenter();
        listView = (XListView) findViewById(R.id.lv_header);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.indicator_tabs);
        viewPager = (MyViewPager) findViewById(R.id.vp_container);

        headerView = new WenbaHeaderView(this);
        setTitle(getString(R.string.wenba_community));
        setRightButtonEnabled(true);
        setRightButtonText(R.string.my_answer);

        listView.setAdapter(new EmptyAdapter());
        listView.addHeaderView(headerView);
        listView.setStopTouchEvent(true);

        // Page 0 is the latest tab and any other page is the featured tab, matching the order in
        // which the fragments are added below.
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                if (viewPager.getCurrentItem() == 0) {
                    latestFragment.onRefresh();
                } else {
                    featuredFragment.onRefresh();
                }
            }

            @Override
            public void onLoadMore() {
                //ignored
            }
        });
        // The fragment list and the title list are index-aligned, so the first title labels
        // latestFragment and the second labels featuredFragment.
        List fragments = new ArrayList<>();
        latestFragment = WenbaTabFragment.newInstance(0);
        fragments.add(latestFragment);
        featuredFragment = WenbaTabFragment.newInstance(1);
        fragments.add(featuredFragment);
        List<String> titles = new ArrayList<>();
        titles.add("最新");
        titles.add("精华");
        FragmentPageAdapter adapter = new FragmentPageAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);
        // 设置公告
        headerView.setAdapter(presenter.getAnnouncements());
        presenter.loadAnnouncements(this);
    }

    /**
     * Stops the refresh animation whether the refresh succeeded or failed; the flag is not read.
     */
    public void onRefreshDone(boolean success) {
        stopListRefresh();
    }

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_community);
    }

    @Override
    protected void initial() {
        initViews();
        loadAdvData();
    }

    @Override
    protected void onDestroy() {
        // The header's announcements are handed back to the presenter only when the header has
        // children, so an empty header never overwrites data already stored there.
        if (presenter != null && headerView != null && !headerView.isChildEmpty()) {
            presenter.setAnnouncements(headerView.getData());
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWenbaUpdateQuestionEvent(WenbaUpdateQuestionEvent event) {
        // Updates with no data or an id of 0 are dropped; any other update goes to both tabs,
        // because the same question may appear in each.
        if (event != null && event.updateData != null && event.updateData.id != 0) {
            if (latestFragment != null) {
                latestFragment.onUpdateQuestion(event.updateData);
            }
            if (featuredFragment != null) {
                featuredFragment.onUpdateQuestion(event.updateData);
            }
        }
    }

    @Override
    protected void onTitleClick() {
        super.onTitleClick();
        // A tap on the title posts a scroll event carrying 0 for other components to act on.
        EventBus.getDefault().post(new WenbaScrollEvent(0));
    }

    /**
     * 加载广告数据
     */
    public void loadAdvData() {
        // 显示缓存数据
        headerView.setAdvData(AdvDto.getAdvtisementsByCache("wen_ba_adv_cache"));
        // No request is made when the ad config is missing or has an empty WBHomeAdv value, so
        // only the cached ads remain.
        if (Adv.getInstance().getConfig() != null && !TextUtils.isEmpty(Adv.getInstance().getConfig().WBHomeAdv)) {
            Task.callInBackground(new Callable<AdvDto>() {
                @Override
                public AdvDto call() throws Exception {
                    // Runs on a background thread; the same cache key is passed so the store can
                    // save what it fetches.
                    AdvDto advDto = ServiceManager.fetchService(AdvStore.class).getAdvList(Adv.getInstance().getConfig().WBHomeAdv, "wen_ba_adv_cache");
                    return advDto;
                }
            }).continueWith(new Continuation<AdvDto, Void>() {
                @Override
                public Void then(Task<AdvDto> task) throws Exception {
                    AdvDto advDto = task.getResult();
                    // Runs on the UI thread because of the executor passed below, and leaves the
                    // cached ads in place if the task faulted or returned null.
                    if (headerView != null && !task.isFaulted() && advDto != null) {
                        headerView.setAdvData(advDto.data);
                    }
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
    }

    @EventTrace("app-iask-myanswer")
    @Override
    protected void rightAction() {
        super.rightAction();
        startActivity(new Intent(this, WenbaMyAnswerActivity.class));
    }

    @Override
    public void onDataLoaded(int type, List<WenbaAnnouncement> data, boolean hasMore) {
        // Null or empty results leave the header and the list's visibility unchanged.
        if (headerView != null && listView != null && data != null && !data.isEmpty()) {
            listView.setVisibility(View.VISIBLE);
            headerView.setAdapter(data);
        }
    }

    @Override
    public void onLoadFailed(int type, String errorMsg) {
        // The list is hidden after a failure only if the header has nothing in it, so
        // announcements already shown stay visible.
        if (headerView.isChildEmpty()) {
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public List<WenbaQuestion> getItems(int type) {
        // Returns a new empty list when the presenter is not yet built, so callers never receive
        // null from this check.
        return presenter == null ? new ArrayList<WenbaQuestion>() : presenter.getItems(type);
    }

    @Override
    public void loadPage(int type, int pageNo, ILoadDataListener<List<WenbaQuestion>> listener) {
        if (presenter != null) {
            // Without a presenter the request is dropped and the listener is never called.
            presenter.loadPage(type, pageNo, listener);
        }
    }

    @Override
    public void setItems(int type, List<WenbaQuestion> items) {
        if (presenter != null) {
            presenter.setItems(type, items);
        }
    }
}
