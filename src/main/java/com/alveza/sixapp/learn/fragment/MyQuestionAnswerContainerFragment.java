/*
 * Hosts a pull-to-refresh list whose only content is a header with the user's honor data, above a
 * tab strip and pager holding three child lists: questions, answers and collections. initView
 * builds the views and tabs and starts the first header load before it attaches listeners. The
 * header is fetched in the background and applied on the UI thread. A found honor is also posted
 * as a sticky HonnorChangeEvent, which is removed when the view is destroyed. Pulling to refresh
 * reloads the header and forwards the refresh to the visible child, and the spinner stops when a
 * matching ViewDealEvent arrives.
 */
package com.alveza.sixapp.learn.fragment;

import android.animation.Animator;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;

import bolts.Continuation;
import bolts.Task;

import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.LearnStore;
import com.alveza.sixapp.learn.bean.LearnHoner;
import com.alveza.sixapp.learn.bean.dto.LearnHonerDTO;
import com.alveza.sixapp.learn.event.HonnorChangeEvent;
import com.alveza.sixapp.learn.event.ViewDealEvent;
import com.alveza.sixapp.learn.view.HonerHeaderView;
import com.alveza.sixapp.ui.adapter.FragmentStatePageAdapter;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.extend.BaseFragment;
import com.alveza.sixapp.ui.widget.MyViewPager;
import com.alveza.sixapp.ui.widget.PagerSlidingTabStrip;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的问答容器页
 */

public class MyQuestionAnswerContainerFragment extends BaseFragment implements ViewPager.OnPageChangeListener, XRecyclerView.LoadingListener {
    private XRecyclerView recyclerView;
    private HonerHeaderView headerView;
    private MyViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private FragmentStatePageAdapter pageAdapter;
    /**
     * Index of the selected tab. initTabs first takes it from the activity intent's "position"
     * extra, and onPageSelected from the tab strip updates it later.
     */
    private int position = 0;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_question_answer_container;
    }


    @Override
    protected void initView() {
        // This fragment becomes the list and tab-strip listener only after the tabs and the
        // starting page have been set up.
        initViews();
        bindListeners();
    }

    private void initViews() {
        recyclerView = (XRecyclerView) getContentView().findViewById(R.id.rv_honer);
        viewPager = (MyViewPager) getContentView().findViewById(R.id.vp_fragments);
        tabStrip = (PagerSlidingTabStrip) getContentView().findViewById(R.id.indicator_tabs);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(false);
        // The adapter holds no items and supplies no animators. The list exists only to carry the
        // header and pull-to-refresh, and since loading more is off, onLoadMore stays empty.
        recyclerView.setAdapter(new MyBaseRecyclerAdapter() {
            @Override
            protected Animator[] getAnimators(View view) {
                return new Animator[0];
            }
        });

        headerView = new HonerHeaderView(getContext());
        recyclerView.addHeaderView(headerView);

        initTabs();
        loadData();
    }

    public void initTabs() {
        List<String> titles = new ArrayList<>();
        titles.add(getResources().getString(R.string.question_title));
        titles.add(getResources().getString(R.string.answer_title));
        titles.add(getResources().getString(R.string.collection_title));
        Intent intent = getActivity().getIntent();
        // A non-numeric extra such as "abc" throws NumberFormatException. The exception is printed
        // and position keeps its value, which is 0 on first setup.
        if (intent != null && intent.hasExtra("position")) {
            String data = intent.getStringExtra("position");
            try {
                position = Integer.parseInt(data);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // The page order must match the titles above and the tag array in the pager listener: 0
        // questions, 1 answers, 2 collections.
        final Class<?>[] fragmentClasses = new Class<?>[]{MyQuestionListFragment.class, MyAnswerListFragment.class, MyCollectionListFragment.class};

        pageAdapter = new FragmentStatePageAdapter(getChildFragmentManager(), titles) {
            @Override
            public Fragment getItem(int position) {
                // Each call creates a new child fragment from its class name, with no arguments.
                return Fragment.instantiate(MyQuestionAnswerContainerFragment.this.getContext(), fragmentClasses[position].getName());
            }

            @Override
            public int getCount() {
                return fragmentClasses.length;
            }
        };

        viewPager.setAdapter(pageAdapter);
        tabStrip.setViewPager(viewPager);
        viewPager.setHightLimit(getResources().getDimensionPixelSize(R.dimen.dp_43));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The array is indexed by the selected page, so it needs one tag per entry in
                // fragmentClasses. For example, selecting page 1 reports "reply" with position 1.
                String[] analyTagStr = new String[]{"question", "reply", "collect"};
                analyTab(analyTagStr[position], position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Out-of-range values are ignored. An extra of "5" fails this check against 3 pages and
        // the pager stays on its first page, while "1" opens the answers tab.
        if (position < pageAdapter.getCount()) {
            viewPager.setCurrentItem(position);
        }
    }

    /**
     * The body is empty. The call matters only for its EventTrace annotations, which name the
     * event and mark the tag and position arguments.
     */
    @EventTrace("app-study-question_owner_tab")
    public void analyTab(@EventTraceParam("id") String tag, @EventTraceParam(value = "position", isValueAutoPlusOne = true) int position) {
    }

    private void loadData() {
        loadHoner();
    }

    public void loadHoner() {
        // The store call runs on a background thread, and the continuation below runs on the UI
        // thread executor so it can touch views.
        Task.callInBackground(new Callable<LearnHonerDTO>() {
            @Override
            public LearnHonerDTO call() throws Exception {
                LearnStore service = ServiceManager.getService(LearnStore.class);
                return service.getLearnHoner();
            }
        }).continueWith(new Continuation<LearnHonerDTO, Void>() {
            @Override
            public Void then(Task<LearnHonerDTO> task) throws Exception {
                // Returns without touching headerView when there is no content view.
                if (getContentView() == null) {
                    return null;
                }
                //服务器的处理结果
                if (task.isFaulted()) {
                    headerView.showHoner(false);
                } else if (task.isCompleted()) {
                    LearnHonerDTO dto = task.getResult();
                    boolean isHoner = dto != null && dto.learnHoner != null;
                    headerView.showHoner(isHoner);
                    if (isHoner) {
                        LearnHoner learnHoner = dto.learnHoner;
                        headerView.setData(learnHoner);
                        // The event is posted sticky so that subscribers registering later still
                        // get the latest honor. onDestroyView removes it.
                        EventBus.getDefault().postSticky(new HonnorChangeEvent(dto.learnHoner));
                    }
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void bindListeners() {
        recyclerView.setLoadingListener(this);
        tabStrip.setOnPageChangeListener(this);
    }

    @Override
    public void onRefresh() {
        // Runs only when the pager has a current child. That child must implement
        // XRecyclerView.LoadingListener, or the cast throws ClassCastException.
        BaseFragment baseFragment = pageAdapter != null ? pageAdapter.getCurrentFragment() : null;
        if (baseFragment != null) {
            loadHoner();
            ((XRecyclerView.LoadingListener) baseFragment).onRefresh();
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(@EventTraceParam(value = "position", isValueAutoPlusOne = true) int position) {
        this.position = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshStateChange(ViewDealEvent event) {
        // Only code 1 with the exact refresh-complete message stops the spinner. Other codes and
        // messages are ignored, as is any event that arrives while recyclerView is unset.
        switch (event.code) {
            case 1:
                if (!StringUtils.isEmpty(event.message)) {
                    if (recyclerView != null && event.message.equals("msg_my_question_answer_refresh_complete")) {
                        recyclerView.refreshComplete();
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Clears the sticky honor posted by loadHoner so it does not outlive this view.
        EventBus.getDefault().removeStickyEvent(HonnorChangeEvent.class);
        super.onDestroyView();
    }
}
