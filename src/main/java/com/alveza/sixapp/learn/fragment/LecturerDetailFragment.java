/*
 * Builds a lecturer detail screen: a header list holds a head view with the lecturer info and
 * tabs, and below it a view pager holds a course list and a column list fragment. The lecturer id
 * and Lecture come from the arguments first. loadLecturerDetail then fetches the full lecture in
 * the background and, on the UI thread, stores it and refreshes the title, header and tab counts.
 * Pull-to-refresh and onRefresh2 reload the detail and ask each child list whose view exists to
 * reload page 1. While the pager moves, a listener cross-fades the white and black title-bar
 * controls over scrollRange pixels.
 */
package com.alveza.sixapp.learn.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import bolts.Continuation;
import bolts.Task;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.LearnStore;
import com.alveza.sixapp.learn.adapter.LecturerCourseListAdapter;
import com.alveza.sixapp.learn.bean.Lecture;
import com.alveza.sixapp.learn.bean.dto.LectureDetailDTO;
import com.alveza.sixapp.learn.interfaces.ILecturerDetailVIew;
import com.alveza.sixapp.learn.presenter.PlayStateViewPresenter;
import com.alveza.sixapp.learn.view.CollapsedHeightRelativeLayout;
import com.alveza.sixapp.learn.view.LectureCourseErrorView;
import com.alveza.sixapp.learn.view.LecturerDetailHeadView;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.ui.adapter.FragmentPageAdapter;
import com.alveza.sixapp.ui.extend.BaseFragment;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.ui.widget.MyViewPager;
import com.alveza.sixapp.ui.widget.PagerSlidingTabStrip;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;
import com.alveza.sixapp.util.StatusbarUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 讲师详情页
 */
public class LecturerDetailFragment extends NetControlFragment implements View.OnClickListener,
        XRecyclerView.LoadingListener, LectureCourseErrorView.onActionClick, ILecturerDetailVIew {

    private XRecyclerView headerRecyclerView;
    private PagerSlidingTabStrip tabStrip;
    private TextView titleView;
    private LecturerCourseListAdapter adapter;
    private LecturerDetailHeadView headView;
    private String lecturerId;
    private Lecture lecture;
    private View titleBarWhite;
    private View imgShade;
    private View placeholderView;
    private View leftWhiteButton;
    private View maskView;
    /**
     * How far the header has been scrolled past, in pixels, recomputed on every pager translation;
     * scrollRange is the distance over which the cross-fade runs.
     */
    private int scrollOffset;
    private int scrollRange = 500;

    private FrescoImageView whiteStatusImage;
    private FrescoImageView blackStatusImage;
    private PlayStateViewPresenter whitePresenter;
    private PlayStateViewPresenter blackPresenter;
    private CollapsedHeightRelativeLayout collapsedHeightView;
    private MyViewPager viewPager;

    /**
     * Index 0 holds the course list and index 1 the column list; tabTitles keeps one title per
     * fragment in the same order and is refilled in place, never reassigned.
     */
    private List<BaseFragment> fragments;
    List<String> tabTitles = new ArrayList<>();

    private void loadLecturerDetail() {
        if (StringUtils.isEmpty(lecturerId)) {
            return;
        }
        Task.callInBackground(new Callable<LectureDetailDTO>() {
            @Override
            public LectureDetailDTO call() throws Exception {
                return ServiceManager.fetchService(LearnStore.class).getLecturerDetail(lecturerId);
            }
        }).continueWith(new Continuation<LectureDetailDTO, Void>() {
            @Override
            public Void then(Task<LectureDetailDTO> task) throws Exception {
                if (getView() == null) {
                    return null;
                }
                // The pull-to-refresh indicator is stopped before the result is checked, so a
                // failed request also ends it.
                headerRecyclerView.refreshComplete();

                LectureDetailDTO dto = task.getResult();

                // LoadHelper is told whether there is still no lecture at all, so a lecture taken
                // from the arguments counts as content.
                if (task.isFaulted() || dto == null) {
                    LoadHelper.handleTask(task, getLoadController(), lecture == null);
                    return null;
                }
                // A response without a lecture leaves the current lecture and header untouched;
                // setLecture also replaces lecturerId with the returned id.
                if (dto != null && dto.lecture != null) {
                    setLecture(dto.lecture);
                    updateHeader();
                    headerRecyclerView.setRefreshTime(System.currentTimeMillis());
                }
                LoadHelper.handleTask(task, getLoadController(), lecture == null);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void refreshData() {
        updateHeader();
        refreshAll();
    }

    /**
     * Unlike the child list, present keys here overwrite the fields; the id falls back to
     * lecture.id only when the "id" key gives nothing.
     */
    private void loadArguments() {
        Bundle args = getArguments();
        if (args == null) return;
        if (args.containsKey("id")) {
            lecturerId = args.getString("id");
        }
        if (args.containsKey("lecturer")) {
            lecture = (Lecture) args.getSerializable("lecturer");

        }
        if (StringUtils.isEmpty(lecturerId) && lecture != null) {
            lecturerId = lecture.id;
        }
    }

    private void setListeners() {
        getRootView().findViewById(R.id.btn_left).setOnClickListener(this);
        leftWhiteButton.setOnClickListener(this);
        viewPager.setOnTranslationChangeListener(new MyViewPager.OnTranslationChangeListener() {
            @Override
            public void onTranslationChanged(float y, float viewPagerTop) {
                // fade the title bar in and the white controls out as the header scrolls away
                int headerHeight = getRootView().findViewById(R.id.ll_head).getHeight();
                // Example: with a 600 px header and viewPagerTop at 300, scrollOffset is 300, so
                // per is 0.6; the title bar is 60% opaque and the white back button 40%.
                scrollOffset = (int) (headerHeight - viewPagerTop);
                // Zero or less means the header is fully in view: only the white back button, mask
                // and white play icon show.
                if (scrollOffset <= 0) {
                    titleBarWhite.setAlpha(0);
                    placeholderView.setAlpha(0);
                    imgShade.setAlpha(0);
                    getRootView().findViewById(R.id.iv_play_status_black).setAlpha(0);
                    leftWhiteButton.setAlpha(1);
                    maskView.setAlpha(1);
                    getRootView().findViewById(R.id.iv_play_status_white).setAlpha(1);
                } else if (scrollOffset > 0 && scrollOffset < scrollRange) {
                    float per = (float) scrollOffset / scrollRange;
                    titleBarWhite.setAlpha(per);
                    placeholderView.setAlpha(per);
                    imgShade.setAlpha(per);
                    getRootView().findViewById(R.id.iv_play_status_black).setAlpha(per);
                    leftWhiteButton.setAlpha(1 - per);
                    maskView.setAlpha(1 - per);
                    getRootView().findViewById(R.id.iv_play_status_white).setAlpha(1 - per);
                } else {
                    titleBarWhite.setAlpha(1);
                    placeholderView.setAlpha(1);
                    imgShade.setAlpha(1);
                    getRootView().findViewById(R.id.iv_play_status_black).setAlpha(1);
                    leftWhiteButton.setAlpha(0);
                    maskView.setAlpha(0);
                    getRootView().findViewById(R.id.iv_play_status_white).setAlpha(0);
                }
            }
        });
    }

    @Override
    public String getLecturerId() {
        return lecturerId;
    }

    private void initViewPager() {
        viewPager = (MyViewPager) getRootView().findViewById(R.id.vp_container);
        tabStrip = (PagerSlidingTabStrip) headView.findViewById(R.id.indicator_tabs);

        fragments = new ArrayList<>();
        updateTabTitles();
        // Both children receive the id and lecture twice, through newInstance and through
        // arguments; the arguments outlive recreation, and the child reads them only for fields
        // still empty.
        for (int i = 0; i < 2; i++) {
            Fragment fragment;
            if (i == 0)
                fragment = LecturerDetailCourseListFragment.newInstance(lecturerId, lecture);
            else
                fragment = LecturerDetailColumnsListFragment.newInstance(lecturerId, lecture);
            Bundle args = new Bundle();
            args.putSerializable("lecturer", lecture);
            args.putString("lecturerId", lecturerId);
            fragment.setArguments(args);
            fragments.add((BaseFragment) fragment);
        }
        // The child fragment manager makes the pages belong to this fragment rather than the
        // activity.
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentPageAdapter pagerAdapter = new FragmentPageAdapter(fragmentManager, fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
    }

    private void initViews() {
        headerRecyclerView = (XRecyclerView) getRootView().findViewById(R.id.lv_header);
        headerRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        headerRecyclerView.setLoadingMoreEnabled(false);
        headerRecyclerView.setShowFooterWhenNoMore(true);
        // The header list hosts the head view and drives pull-to-refresh through the listener set
        // below; load-more is disabled here, so onLoadMore stays empty.
        adapter = new LecturerCourseListAdapter();
        headerRecyclerView.setAdapter(adapter);
        headView = new LecturerDetailHeadView(getContext());
        headerRecyclerView.addHeaderView(headView);
        headerRecyclerView.setHeaderViewEnabled(true);
        titleView = (TextView) getRootView().findViewById(R.id.tv_title_bar_title);
        titleBarWhite = getRootView().findViewById(R.id.title_bar_white);
        imgShade = getRootView().findViewById(R.id.img_shade);
        placeholderView = getRootView().findViewById(R.id.view_placeholder);
        leftWhiteButton = getRootView().findViewById(R.id.btn_left_white);
        maskView = getRootView().findViewById(R.id.img_mask);
        // Must run after headView exists, because the tab strip is looked up inside it; its first
        // updateTabTitles finds no pager adapter yet, so it only fills the titles.
        initViewPager();
        collapsedHeightView = (CollapsedHeightRelativeLayout) getRootView().findViewById(R.id.collapsed_height_view);
        // The offset subtracts the status bar height only before KitKat, while the pager's height
        // limit adds it only from KitKat on.
        collapsedHeightView.setOffset(getResources().getDimensionPixelSize(R.dimen.dp_43) - (!AndroidUtils.hasKitKat() ? StatusbarUtils.getStatusBarHeight((Context) getActivity()) : 0));
        viewPager.setHightLimit(getResources().getDimensionPixelSize(R.dimen.dp_87) + (AndroidUtils.hasKitKat() ? StatusbarUtils.getStatusBarHeight((Context) getActivity()) : 0));
        whiteStatusImage = (FrescoImageView) getRootView().findViewById(R.id.iv_play_status_white);
        blackStatusImage = (FrescoImageView) getRootView().findViewById(R.id.iv_play_status_black);
        // One presenter drives each play-state icon; both are created here and destroyed in
        // onDestroyView.
        blackPresenter = new PlayStateViewPresenter(blackStatusImage, 3);
        blackPresenter.onCreate();
        whitePresenter = new PlayStateViewPresenter(whiteStatusImage, 2);
        whitePresenter.onCreate();
        blackPresenter.setTitle("主播详情");
        whitePresenter.setTitle("主播详情");
        headerRecyclerView.setLoadingListener(this);

        // The placeholder gets the exact status bar height, so the title bar content sits below
        // the status bar.
        ViewUtils.setHeight(placeholderView, StatusbarUtils.getStatusBarHeight((Context) getActivity()));
    }

    /**
     * A child list is refreshed only once its root view exists, because its load callback works on
     * its recycler view.
     */
    private void refreshAll() {
        loadLecturerDetail();
        if (fragments != null) {
            for (BaseFragment fragment : fragments) {
                if (fragment instanceof XRecyclerView.LoadingListener && fragment.getRootView() != null) {
                    ((XRecyclerView.LoadingListener) fragment).onRefresh();
                }
            }
        }
    }

    private void updateHeader() {
        if (lecture != null) {
            titleView.setText(StringUtils.isNotEmpty(lecture.name) ? lecture.name : "");
            headView.setData(lecture);
            updateTabTitles();
            // The content state is shown only once a lecture is known, either from the arguments
            // or from the network.
            showContent2();
        }
    }

    /**
     * Example: with a lecture whose courseNum is 5, the first title is the tab_course string
     * followed by "（5）"; with no lecture both counts show 0, and the pager and strip are notified
     * only once the pager has an adapter.
     */
    private synchronized void updateTabTitles() {
        tabTitles.clear();
        tabTitles.add(String.format("%s（%d）", getResources().getString(R.string.tab_course), lecture == null ? 0 : lecture.courseNum));
        tabTitles.add(String.format("%s（%d）", getResources().getString(R.string.tab_column), lecture == null ? 0 : lecture.columnNum));

        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
            tabStrip.notifyDataSetChanged();
        }
    }

    @Override
    protected void loadData() {
        loadArguments();
        initViews();
        setListeners();
    }

    @Override
    protected void onLoadStart() {
        // The header is drawn first from any lecture in the arguments, and the network refresh
        // follows.
        refreshData();
    }

    @Override
    public void onRefresh2() {
        refreshAll();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Both back buttons close the hosting activity; the click is reported to the tracking
        // helper after it is handled.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_left:
            case R.id.btn_left_white:
                getActivity().finish();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDestroyView() {
        if (blackPresenter != null) {
            blackPresenter.onDestroy();
        }

        if (whitePresenter != null) {
            whitePresenter.onDestroy();
        }
        super.onDestroyView();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_lecturer_detail_layout;
    }

    /**
     * Left empty because load-more is disabled on the header list.
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
        refreshAll();
    }

    @Override
    public Lecture getLecturer() {
        return lecture;
    }

    @Override
    public String getLecturerName() {
        return lecture != null ? lecture.name : null;
    }

    /**
     * Expects a non-null lecture and overwrites lecturerId with its id; it is only called after a
     * null check.
     */
    private void setLecture(Lecture lecture) {
        this.lecture = lecture;
        this.lecturerId = lecture.id;
    }
}
