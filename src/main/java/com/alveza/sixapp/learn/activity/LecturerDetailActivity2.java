/*
 * Shows one lecturer's profile header and a paged course list under a collapsing app bar. init
 * runs initIntent, initViews, initAppBar and initData in that order. The id and an optional
 * Lecture come from the Intent, the views and course adapter are set up, then the detail and the
 * first course page are requested and any Lecture already at hand is bound. Results arrive through
 * the two onEventMainThread handlers, which rebind the header or replace or extend the adapter
 * rows, while onOffsetChanged fades the top bar in near full collapse.
 */
package com.alveza.sixapp.learn.activity;

import androidx.annotation.Nullable;
import com.google.android.material.appbar.AppBarLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.LearnController;
import com.alveza.sixapp.learn.adapter.LecturerCourseListAdapter2;
import com.alveza.sixapp.learn.bean.Course;
import com.alveza.sixapp.learn.bean.Lecture;
import com.alveza.sixapp.learn.bean.LecturerCourseItem;
import com.alveza.sixapp.learn.event.LearnLecturerCoursesEvent;
import com.alveza.sixapp.learn.event.LearnLecturerDetailEvent;
import com.alveza.sixapp.learn.interfaces.CourseListListener;
import com.alveza.sixapp.learn.player.IPlayer;
import com.alveza.sixapp.learn.player.PlayerService;
import com.alveza.sixapp.learn.presenter.MusicPlayerContract;
import com.alveza.sixapp.ui.extend.BaseActivity;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;
import com.alveza.sixapp.util.PreventContinuousClickUtil;

public class LecturerDetailActivity2 extends BaseActivity implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener, CourseListListener,
        IPlayer.Callback, MusicPlayerContract.View ,XRecyclerView.LoadingListener{

    /**
     * Lecturer id used by both requests; it comes from the id extra, or else from the passed
     * Lecture, and is replaced whenever a detail result arrives.
     */
    private String mId;
    private Lecture mLecture;
    private RecyclerView mRecyclerView;
    private LecturerCourseListAdapter2 mAdapter;
    private RelativeLayout mRlTopBar;
    private TextView mTvTitle;
    private FrescoImageView mImgBg;

    /**
     * Collapsing distance of the app bar in pixels, read at setup and read again in
     * onOffsetChanged while it is 0, since it can be 0 before layout.
     */
    private int mTotalScrollRange;
    private TextView mTvLecturerName;
    private TextView mTvPlayNum;
    private TextView mTvLikeNum;
    private TextView mTvBrief;
    private TextView mTvIntro;
    /**
     * Page number of the most recent successful course result.
     */
    private int mPage;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_lecturer_detail_layout2);
    }

    /**
     * initIntent must run before initData so the requests have an id, and initViews must run
     * before it so bindLecturer has views to fill.
     */
    @Override
    protected void init() {
        initIntent();
        initViews();
        initAppBar();
        initData();
    }

    private void initIntent() {
        if (getIntent().hasExtra("id")) {
            mId = getIntent().getStringExtra("id");
        }

        if (getIntent().hasExtra("lecturer")) {
            mLecture = (Lecture) getIntent().getSerializableExtra("lecturer");
        }

        // An explicit id extra wins; the Lecture's id is used only when no non-empty id was
        // passed.
        if (StringUtils.isEmpty(mId) && mLecture != null) {
            mId = mLecture.id;
        }
    }

    private void initViews() {
        mRlTopBar = (RelativeLayout) findViewById(R.id.rl_top_bar);
        mTvTitle = (TextView) findViewById(R.id.tv_title_bar_title);
        mTvLecturerName = (TextView) findViewById(R.id.tv_lecturer_name);
        mTvBrief = (TextView) findViewById(R.id.tv_lecturer_brief);
        mTvIntro = (TextView) findViewById(R.id.tv_lecturer_intro);
        mTvPlayNum = (TextView) findViewById(R.id.tv_play_num);
        mTvLikeNum = (TextView) findViewById(R.id.tv_like_num);
        mImgBg = (FrescoImageView) findViewById(R.id.img_bg);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new LecturerCourseListAdapter2(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initAppBar() {
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(this);
        mTotalScrollRange = appBarLayout.getTotalScrollRange();
        findViewById(R.id.btn_left_white).setOnClickListener(this);
        findViewById(R.id.btn_left).setOnClickListener(this);
    }

    /**
     * The requests are asynchronous, so any Lecture from the Intent fills the header at once and
     * is overwritten when the detail result arrives.
     */
    private void initData() {
        requestData();
        bindLecturer();
    }

    private void bindLecturer() {
        if (mLecture != null) {
            // Null or empty names become an empty string.
            mTvTitle.setText(StringUtils.isNotEmpty(mLecture.name) ? mLecture.name : "");
            mTvLecturerName.setText(StringUtils.isNotEmpty(mLecture.name) ? mLecture.name : "");
            mTvBrief.setText(StringUtils.isNotEmpty(mLecture.brief) ? mLecture.brief : "");
            mTvIntro.setText(StringUtils.isNotEmpty(mLecture.introduction) ? mLecture.introduction : "");
            mTvPlayNum.setText(String.valueOf(mLecture.totalPlay));
            mTvLikeNum.setText(String.valueOf(mLecture.totalLike));
            mImgBg.setImageUrl(mLecture.standImgUrl);
        }
    }

    private void requestData() {
        requestLecturerDetail();
        requestCourses(1);
    }

    private void requestLecturerDetail() {
        if (StringUtils.isNotEmpty(mId)) {
            LearnController.getLecturerDetail(mId);
        }
    }

    /**
     * Page size is fixed at 20; nothing is requested while mId is empty.
     */
    private void requestCourses(int page) {
        if (StringUtils.isNotEmpty(mId)) {
            LearnController.getLecturerCourses(mId, 20, page);
        }
    }

    /**
     * Only state 1 is acted on; a result whose payload or lecture is null leaves the current
     * header as it is.
     */
    public void onEventMainThread(LearnLecturerDetailEvent event) {
        switch (event.state) {
            case 1:
                if (event.data != null && event.data.lecture != null) {
                    setLecturer(event.data.lecture);
                    bindLecturer();
                }
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(LearnLecturerCoursesEvent event) {
        switch (event.state) {
            case 1:
                // Page 1 replaces the adapter's rows with createAllItems; later pages append rows
                // from createOnlyItems.
                if (event.page == 1) {
                    mAdapter.setItems(LecturerCourseItem.createAllItems(event.data));
                } else {
                    mAdapter.addItems(LecturerCourseItem.createOnlyItems(event.data));
                }
                mPage = event.page;
                break;
            case 3:
                if (mAdapter.getItemCount() == 0 && event.page == 1) {
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Keeps mId in step with the loaded lecturer so later course requests use its id.
     */
    private void setLecturer(Lecture lecture) {
        mLecture = lecture;
        mId = mLecture.id;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (mTotalScrollRange == 0) {
            mTotalScrollRange = appBarLayout.getTotalScrollRange();
        }

        // The top bar fades in over the last 100 px of collapse: with a range of 300, offset -250
        // gives distance 50 and alpha 0.5, offset -300 gives alpha 1, and offset -150 gives
        // distance 150 and alpha 0.
        if (Math.abs(Math.abs(verticalOffset) - mTotalScrollRange) > 100) {
            mRlTopBar.setAlpha(0.0f);
        } else {
            // Casting the numerator to float keeps the division from truncating to 0 or 1.
            float alpha = (float) (100 - Math.abs(Math.abs(verticalOffset) - mTotalScrollRange)) / 100;
            mRlTopBar.setAlpha(alpha);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent before the repeat check, so dropped repeat
        // clicks are still reported.
        VdsAgent.onClick(this, v);
        // Taps that PreventContinuousClickUtil flags as repeats return here with no action.
        if (PreventContinuousClickUtil.isContinuousClick()) {
            return;
        }
        switch (v.getId()) {
            // Both back buttons close the screen.
            case R.id.btn_left:
            case R.id.btn_left_white: {
                finish();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCourseClick(Course course, int position) {

    }

    @Override
    public void onCoursePlay(Course course, int position) {

    }

    @Override
    public void onCourseShare(Course course, int position) {

    }

    @Override
    public void onServiceConnected(PlayerService service) {

    }

    @Override
    public void onPlayComplete() {

    }

    @Override
    public void onPlayStart(@Nullable Course course) {

    }

    @Override
    public void onPlayPause(@Nullable Course course) {

    }

    @Override
    public void onPlayResume(@Nullable Course course) {

    }

    @Override
    public void onLoadingStateChanged(boolean loading) {

    }
}
