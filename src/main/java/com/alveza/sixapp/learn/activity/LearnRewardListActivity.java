/*
 * Shows who has rewarded a lecturer: a header with the lecturer and reward totals, and a paged
 * ranking list below. The lecturer arrives either as a serialized Lecture or as an id resolved
 * first through a detail request; showLecture stores it, and every reward request needs it. A
 * refresh loads page 1 of both the header totals and the ranking, while load-more fetches only
 * further ranking pages. Each request runs on a background Bolts task and updates views on the UI
 * thread.
 */
package com.alveza.sixapp.learn.activity;

import androidx.recyclerview.widget.LinearLayoutManager;

import bolts.Continuation;
import bolts.Task;

import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.LearnStore;
import com.alveza.sixapp.learn.adapter.LectureRewardAdapter;
import com.alveza.sixapp.learn.bean.Lecture;
import com.alveza.sixapp.learn.bean.RewardInfo;
import com.alveza.sixapp.learn.bean.dto.LectureDetailDTO;
import com.alveza.sixapp.learn.bean.dto.LectureRewardInfoDTO;
import com.alveza.sixapp.learn.view.LearnRewardListHeaderView;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.ui.widget.ModuleRetryView;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 课程打赏排行
 */

public class LearnRewardListActivity extends ToolBarCommonActivity implements XRecyclerView.LoadingListener {

    private XRecyclerView rewardRecyclerView;
    private LearnRewardListHeaderView headerView;
    private LectureRewardAdapter rewardAdapter;
    /**
     * Stays null until showLecture runs; loadRewardList falls back to the detail request while it
     * is null.
     */
    private Lecture lecture;
    private String lecturerId;
    /**
     * Last ranking page loaded successfully; load-more asks for the one after it.
     */
    private int currentPage;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_learn_reward_list);
        setTitle("已赞赏的人");
        rewardRecyclerView = (XRecyclerView) findViewById(R.id.rv_reward);
        rewardRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        headerView = new LearnRewardListHeaderView(this);
        headerView.setOnRetryRankView(new ModuleRetryView.OnRetryListener() {
            @Override
            public void onRetry(String pid) {
                // Retries only the first ranking page. It reads lecture.id, so it assumes
                // showLecture has run; ranking requests, whose failure shows this retry, start
                // only after that.
                loadRewardRanking(lecture.id, 20, 1);
            }
        });
        rewardRecyclerView.addHeaderView(headerView);
        rewardAdapter = new LectureRewardAdapter();
        rewardRecyclerView.setAdapter(rewardAdapter);
        // Pull-to-refresh is on from the start, while load-more waits until a ranking page comes
        // back full.
        rewardRecyclerView.setPullRefreshEnabled(true);
        rewardRecyclerView.setLoadingMoreEnabled(false);
        rewardRecyclerView.setLoadingListener(this);
    }

    @Override
    protected void initial() {
        // getSerializableExtra returns null when the extra is absent, so the instanceof check
        // covers that case and falls through to the id extra.
        Serializable serializable = getIntent().getSerializableExtra("lecturer");
        if (serializable instanceof Lecture) {
            // This local shadows the field; showLecture is what stores it on the activity.
            Lecture lecture = (Lecture) serializable;
            showLecture(lecture);
            onRefresh();
        } else if (getIntent().hasExtra("lecturerid")) {
            lecturerId = getIntent().getStringExtra("lecturerid");
            loadLecturerDetail(lecturerId);
        } else {
            // Without either extra there is nothing to show, so the screen closes.
            finish();
        }
    }

    /**
     * 根据lecturerId查询详情
     *
     * @param lectureId
     */
    private void loadLecturerDetail(final String lectureId) {
        Task.callInBackground(new Callable<LectureDetailDTO>() {
            @Override
            public LectureDetailDTO call() throws Exception {
                return ServiceManager.fetchService(LearnStore.class).getLecturerDetail(lectureId);
            }
        }).continueWith(new Continuation<LectureDetailDTO, Void>() {
            @Override
            public Void then(Task<LectureDetailDTO> task) throws Exception {
                if (headerView == null) {
                    return null;
                }

                LectureDetailDTO serverData = task.getResult();
                // Both the faulted case and an empty response show the load-fail toast and stop
                // the pull indicator, since no refresh follows.
                if (task.isFaulted()) {
                    ToastUtils.toastMessage(LearnRewardListActivity.this, R.string.load_fail);
                    rewardRecyclerView.refreshComplete();
                } else if (serverData != null && serverData.lecture != null) {
                    showLecture(serverData.lecture);
                    onRefresh();
                } else {
                    ToastUtils.toastMessage(LearnRewardListActivity.this, R.string.load_fail);
                    rewardRecyclerView.refreshComplete();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void onRefresh() {
        loadRewardList(1);
    }

    @Override
    public void onLoadMore() {
        loadRewardList(currentPage + 1);
    }

    private void loadRewardList(int page) {
        if (lecture == null) {
            // With no lecturer yet, a refresh or load-more retries the detail lookup instead; on
            // success it calls onRefresh, which returns here with the lecturer set.
            if (StringUtils.isNotEmpty(lecturerId)) {
                loadLecturerDetail(lecturerId);
            }
            return;
        }

        if (page == 1) {
            // Header totals use a page size of 50 and are left alone by load-more pages.
            loadRewardInfo(lecture.id, 50, page); //如果是第一页, 需要去加载头部的打赏总计列表
        }
        loadRewardRanking(lecture.id, 20, page);//加载列表
    }

    /**
     * 显示老师头部大赏信息
     *
     * @param lecture
     */
    private void showLecture(Lecture lecture) {
        this.lecture = lecture;
        headerView.setLecture(lecture);
    }

    /**
     * 加载头部的总计打赏信息数据
     *
     * @param lecturerId 讲师id
     * @param pageSize   分页请求的项目数
     * @param pageIndex  请求的页码
     */
    private void loadRewardInfo(final String lecturerId, final int pageSize, final int pageIndex) {
        Task.callInBackground(new Callable<LectureRewardInfoDTO>() {
            @Override
            public LectureRewardInfoDTO call() throws Exception {
                return ServiceManager.fetchService(LearnStore.class).getRewardInfoList(lecturerId, pageSize, pageIndex);
            }
        }).continueWith(new Continuation<LectureRewardInfoDTO, Void>() {
            @Override
            public Void then(Task<LectureRewardInfoDTO> task) throws Exception {
                if (headerView == null) {
                    return null;
                }

                LectureRewardInfoDTO response = task.getResult();
                // A fault passes 2 as the second argument; any completed request, even with a null
                // body, passes 1.
                if (task.isFaulted()) {
                    headerView.setRewards(null, 2);
                } else if (response != null) {
                    headerView.setRewards(response.data, 1);
                } else {
                    headerView.setRewards(null, 1);
                }

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * 加载打赏排名的数据
     *
     * @param pageSize  每次请求的项目数
     * @param pageIndex 请求的页码
     */
    private void loadRewardRanking(final String lecturerId, final int pageSize, final int pageIndex) {
        Task.callInBackground(new Callable<LectureRewardInfoDTO>() {
            @Override
            public LectureRewardInfoDTO call() throws Exception {
                return ServiceManager.fetchService(LearnStore.class).getRewardRankingList(lecturerId, pageSize, pageIndex);
            }
        }).continueWith(new Continuation<LectureRewardInfoDTO, Void>() {
            @Override
            public Void then(Task<LectureRewardInfoDTO> task) throws Exception {
                if (rewardRecyclerView == null) {
                    return null;
                }

                LectureRewardInfoDTO response = task.getResult();

                // Both indicators are stopped for every outcome, since this continuation serves
                // refresh and load-more alike.
                rewardRecyclerView.loadMoreComplete();
                rewardRecyclerView.refreshComplete();

                if (task.isFaulted()) {
                    ToastUtils.toastMessage(LearnRewardListActivity.this, R.string.load_fail);

                    // Only a failed first page marks the header's ranking as failed; a failed
                    // later page just shows the toast and keeps currentPage, so the next load-more
                    // retries it.
                    if (pageIndex == 1) {
                        headerView.onRankLoadFailed();//加载失败显示加载失败
                    }
                } else if (response != null) {
                    // A null response that is not faulted changes nothing, not even currentPage.
                    currentPage = pageIndex;
                    List<RewardInfo> rewardInfoList = response.data;
                    if (pageIndex == 1) {
                        rewardAdapter.replaceItems(rewardInfoList);
                        rewardRecyclerView.setRefreshTime(System.currentTimeMillis());
                        // The header is told whether the first page had any entries.
                        headerView.onRankLoaded(!(rewardInfoList == null || rewardInfoList.isEmpty()));
                    } else {
                        rewardAdapter.addAll(rewardInfoList);
                    }
                    // Load-more stays on only when a full page of 20 arrived; for example 20
                    // entries enable it, while 7 or none disable it.
                    rewardRecyclerView.setLoadingMoreEnabled(!(rewardInfoList == null || rewardInfoList.size() < 20));
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }
}
