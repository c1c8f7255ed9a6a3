/*
 * Shows a swipeable set of posters whose ids and per-poster details arrive as comma-separated
 * intent extras. initPosterPipeline runs a three-stage bolts chain: a background company check
 * that may turn off switches held by SharePosterPresenter, a background parse of the extras into
 * PosterInfo objects, and a UI-thread stage that builds and attaches a SharePosterFragment, which
 * reads and writes that list through an IPosterLoadMore callback. When an event reports the
 * content complete, updateLastPageState adopts the fragment's ViewPager and tracks whether its
 * last page is showing. On that page, dispatchTouchEvent lets a left drag pull out a footer, and a
 * drag past a density-scaled threshold opens a poster list.
 */
package com.alveza.sixapp.poster.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import bolts.Task;

import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sensor.bean.SaMaterialData;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.bean.IntentDataField;
import com.alveza.sixapp.data.net.dto.PosterCompanyValidDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.PosterStore;
import com.alveza.sixapp.entity.PosterListDescription;
import com.alveza.sixapp.learn.event.ViewDealEvent;
import com.alveza.sixapp.poster.PosterVariable;
import com.alveza.sixapp.poster.bean.PosterInfo;
import com.alveza.sixapp.poster.event.ActivityResultEvent;
import com.alveza.sixapp.poster.event.PosterLoadEvent;
import com.alveza.sixapp.poster.fragment.SharePosterFragment;
import com.alveza.sixapp.poster.interfaces.IPosterLoadMore;
import com.alveza.sixapp.poster.presenter.SharePosterPresenter;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.router.RouterService;
import com.alveza.sixapp.ui.dialog.WebDialog;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PosterDetailActivity extends ToolBarCommonActivity implements View.OnClickListener,
        SharePosterFragment.PosterTypeChangeListener {
    /**
     * Set by onLoadEvent and consumed by onResume, so the web dialog for a stored message appears
     * the next time the activity resumes, not when the event arrives.
     */
    private boolean mNeedOpenWebDialog = false;
    private String mMsg = null;

    private RelativeLayout mFlFooter;
    private TextView mTvRefreshText;

    private ViewPager mViewPager;
    private String mOuterChannel;
    private String mFrom;
    private String mContentTitleList;
    private SharePosterFragment mPosterFragment;

    /**
     * Touch x at ACTION_DOWN; mOffsetX is the drag distance from it, negative for a left drag.
     */
    private float mX1 = 0;
    private float mOffsetX = 0;
    private boolean isLastPage = false;
    /**
     * Written in dp and multiplied by screen density in the pipeline's second stage; at density 3
     * it becomes 90 px.
     */
    private int mScrollThreshold = 30;
    /**
     * Set on a release past the threshold; while true, drag handling is skipped until onResume
     * clears it.
     */
    private boolean isStartAnotherPage = false;
    /**
     * -1 means the extra was absent; the sub-list route is used only when both codes are present.
     */
    private int mCategoryCode = -1;
    private int mSubCategoryCode = -1;
    private String mSubListTitle = "";
    /**
     * Decor view width, read lazily on the first ACTION_DOWN on the last page.
     */
    int mWidthPixels = 0;
    /**
     * Read lazily because the width is 0 before layout; it is re-read on each touch while it is
     * still 0.
     */
    private int mFlFooterWidth;
    private SaMaterialData mMaterialData;
    private String mType;
    private String mStartPosition;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_poster_detail);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // mViewPager stays null until updateLastPageState runs and becomes null again after
        // onDestroy, so before then touches pass straight through.
        if (isFinishing() || mFlFooter == null || mViewPager == null) {
            return super.dispatchTouchEvent(ev);
        }

        if (mFlFooterWidth == 0) {
            mFlFooterWidth = mFlFooter.getWidth();
        }

        // 最后一页左滑拖出底部栏，松手时超过阈值则打开海报列表
        if (isLastPage && !isStartAnotherPage) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mX1 = ev.getX();
                    mOffsetX = 0;
                    if (mWidthPixels == 0) {
                        mWidthPixels = getWindow().getDecorView().getWidth();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    mOffsetX = ev.getX() - mX1;
                    // The footer's resting x is its right edge flush with the screen edge, shifted
                    // by the drag. With width 1080, footer 200 and offset -120, x is 760.
                    mFlFooter.setX(mWidthPixels - mFlFooterWidth + mOffsetX);
                    // The label flips once the left drag reaches the threshold: with a threshold
                    // of 90, an offset of -120 shows the release text and -40 shows the swipe
                    // text.
                    mTvRefreshText.setText(((-mOffsetX >= mScrollThreshold ? "释放" : "左滑") + "查看更多"));

                    // Only left drags move the pager, so a right drag moves the footer alone.
                    if (mOffsetX < 0 && mViewPager != null) {
                        mViewPager.setX(mOffsetX);
                    }
                    break;
                // Any action other than down and move, including cancel, is treated as a release:
                // it decides whether to navigate, then animates back.
                default:
                    isStartAnotherPage = -mOffsetX >= mScrollThreshold;
                    if (isStartAnotherPage) {
                        analyMore(RouterService.findUrl(PosterListActivity.class.getName()), "zhanye");
                        // Both codes must have come from the intent; otherwise the general list is
                        // opened with a delay flag.
                        if (mCategoryCode != -1 && mSubCategoryCode != -1) {
                            Router.forUrl(this, RouterConstants.buildUri("post/subList"))
                                    .withString("outer_channel", mOuterChannel).withInt("category_code", mCategoryCode)
                                    .withInt("sub_category_code", mSubCategoryCode)
                                    .withString("sub_list_title", mSubListTitle).navigate();
                        } else {
                            Router.forUrl(this, RouterConstants.buildUri("post/list"))
                                    .withString("outer_channel", mOuterChannel).withString("delay", "yes").navigate();
                        }
                    }
                    // Snaps the footer and pager back from the drag offset to rest over 200 ms,
                    // whether or not navigation started.
                    ValueAnimator animator = ValueAnimator.ofFloat(mOffsetX, 0.0f);
                    animator.setDuration(200);
                    animator.addUpdateListener(animation -> {
                        // The animation can outlive the activity, so updates stop once it is
                        // finishing.
                        if (isFinishing()) {
                            return;
                        }
                        float value = (float) animation.getAnimatedValue();
                        mFlFooter.setX(mWidthPixels - mFlFooterWidth + value);
                        // Uses mOffsetX, which is fixed during the animation, so the label does
                        // not change while things settle.
                        mTvRefreshText.setText(((-mOffsetX >= mScrollThreshold ? "释放" : "左滑") + "查看更多"));
                        // Mirrors the move case: only non-positive values move the pager.
                        if (value <= 0 && mViewPager != null) {
                            mViewPager.setX(value);
                        }
                    });
                    animator.start();
                    break;
            }
        }
        //将事件分发给viewPager等子控件.
        return super.dispatchTouchEvent(ev);
    }

    // 方法体由埋点切面处理
    @SensorsTrace(type = 5)
    private void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view,
                               @SensorsTraceParam("$title") String eventName) {

    }

    /**
     * Overload that also sends an $element_content value; initial uses it for the back button with
     * its label.
     */
    @SensorsTrace(type = 5)
    private void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view,
                               @SensorsTraceParam("$title") String eventName, @SensorsTraceParam("$element_content") String eventContent) {

    }

    /**
     * Logged once for each release past the threshold, with the destination url and the type
     * string.
     */
    @EventTrace("app_poster_slide_more")
    private void analyMore(@EventTraceParam("to") String to, @EventTraceParam("type") String type) {

    }

    /**
     * Runs view lookup and then starts the pipeline, so intent-derived fields such as
     * mOuterChannel stay at their defaults until its second stage runs.
     */
    @Override
    protected void initial() {
        mFlFooter = (RelativeLayout) findViewById(R.id.rl_footer);
        mTvRefreshText = (TextView) findViewById(R.id.tv_refresh);
        findViewById(R.id.btn_left).setOnClickListener(this);
        setTitle(R.string.poster);
        setRightButtonText(R.string.more);
        // Asynchronous: the fragment is attached later, on the UI thread, and not before this
        // method returns.
        initPosterPipeline();
        analyAppClick(this, getLeftButtonView(), "海报", "返回");
        analyAppClick(this, getRightButtonView(), "海报");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-posts the result on EventBus so subscribers that do not receive this callback
        // directly can handle it.
        EventBus.getDefault().post(new ActivityResultEvent(requestCode, resultCode, data));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration happens before the superclass onCreate runs.
        registerEventBus();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the listeners added by updateLastPageState and the pager's child views; nulling
        // the field makes dispatchTouchEvent pass events straight through.
        if (mViewPager != null) {
            mViewPager.clearOnPageChangeListeners();
            mViewPager.removeAllViews();
            mViewPager = null;
        }
        if (mPosterFragment != null) {
            mPosterFragment = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadEvent(PosterLoadEvent event) {
        // Only type 2 with code 1 and a non-empty message queues the dialog; a later such event
        // overwrites the stored message.
        if (event.type == 2) {
            if (event.code == 1) {
                if (StringUtils.isNotEmpty(event.message)) {
                    mNeedOpenWebDialog = true;
                    mMsg = event.message;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mNeedOpenWebDialog) {
            mNeedOpenWebDialog = false;
            if (StringUtils.isNotEmpty(mMsg)) {
                WebDialog.launch(this, mMsg, "海报", "打卡结果弹窗");
                mMsg = null;
            }
        }
        // Restores the footer, label and pager after a drag that started navigation, and
        // re-enables drag handling for when the user returns.
        if (isStartAnotherPage) {
            isStartAnotherPage = false;
            mFlFooter.setX(mWidthPixels - mFlFooterWidth);
            mTvRefreshText.setText(("左滑" + "查看更多"));
            if (mViewPager != null) {
                mViewPager.setX(0);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onViewDealEvent(ViewDealEvent mMessage) {
        if (mMessage == null) {
            return;
        }
        // Only code 4 with the content-complete message updates the last-page state; other events
        // are ignored.
        if (4 == mMessage.code) {
            if ("msg_poster_content_complete".equals(mMessage.message)) {
                updateLastPageState();
            }
        }
    }

    /**
     * The fragment's ViewPager is only usable once its content is complete, so this is driven by
     * onViewDealEvent.
     */
    public void updateLastPageState() {
        if (isFinishing()) {
            return;
        }
        if (mPosterFragment == null || mPosterFragment.isViewGone()) {
            return;
        }
        // Adopting the fragment's pager here is what enables the drag handling in
        // dispatchTouchEvent.
        mViewPager = mPosterFragment.getViewPager();
        int count = mViewPager.getCurrentItem();
        int adapterCount = mViewPager.getAdapter().getCount();
        // For example, with 5 pages and current item 4, the footer is shown; on item 3 it is
        // hidden.
        isLastPage = (count == (adapterCount - 1));
        mFlFooter.setVisibility(isLastPage ? View.VISIBLE : View.GONE);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Recomputed on each page change so the footer follows the selected page.
                PosterDetailActivity.this.isLastPage = mViewPager.getAdapter().getCount() - 1 == position;
                mFlFooter.setVisibility(isLastPage ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void rightAction() {
        super.rightAction();
        // Does nothing until the pipeline's last stage has created the fragment.
        if (mPosterFragment != null) {
            mPosterFragment.showMorePopup();
        }
    }

    /**
     * Each continueWith stage runs even if the previous one failed, because none of them checks
     * the earlier task except through its result.
     */
    private void initPosterPipeline() {
        Task.callInBackground(() -> {
            boolean isLogin = AccountManager.getInstance().isLogin();
            // A logged-out user yields null, which the next stage treats the same as a failed
            // fetch.
            if (isLogin) {
                int companyId = AccountManager.getInstance().getUser().companyId;
                return ServiceManager.get(PosterStore.class).fetchPosterCompanyValid(companyId);
            } else {
                return null;
            }
        }).continueWith(task -> {
            PosterCompanyValidDTO result = task.getResult();
            // getResult is read before the fault check; a faulted task gives a null result here,
            // so both cases return early.
            if (task.isFaulted() || result == null) {
                return null;
            }
            boolean albumOn = result.isExist;
            boolean mark = SharePosterPresenter.isCompanySwitchEnabled();
            String usePersonalMarkType = SharePosterPresenter.getPersonalMarkType();
            // When the company check reports no album but the company switch is on, the company
            // switch is cleared, the personal switch is cleared too if no personal mark type is
            // set, and both are saved.
            if (!albumOn && mark) {
                SharePosterPresenter.setCompanySwitch(false);
                if (StringUtils.isEmpty(usePersonalMarkType)) {
                    SharePosterPresenter.setPersonalSwitch(false);
                }
                SharePosterPresenter.saveSwitches();
            }
            return null;
        }, Task.BACKGROUND_EXECUTOR).continueWith(task -> {
            Intent intent = getIntent();
            // Scales the dp threshold to pixels; the pipeline is started only from initial, so
            // this happens once per activity.
            mScrollThreshold = (int) (mScrollThreshold * getResources().getDisplayMetrics().density);
            String ids = intent.getStringExtra("ids");
            String templateTypes = intent.getStringExtra("templates_type");
            String templateStatuss = intent.getStringExtra("diy_status");
            String diyBgUrls = intent.getStringExtra("diy_bg_url");
            PosterListDescription description = (PosterListDescription) intent.getSerializableExtra("description");
            String thumbnailUrls = intent.getStringExtra("thumbnailurl");
            mStartPosition = intent.getStringExtra("start");
            mOuterChannel = intent.getStringExtra("outer_channel");
            mFrom = intent.getStringExtra("from");
            mContentTitleList = intent.getStringExtra("content_list");
            mCategoryCode = intent.getIntExtra("category_code", -1);
            mSubCategoryCode = intent.getIntExtra("sub_category_code", -1);
            mSubListTitle = intent.getStringExtra("sub_list_title");
            mType = intent.getStringExtra("type");
            mMaterialData = intent.getParcelableExtra(IntentDataField.SA_MATERIAL_DATA);
            // An absent or empty type defaults to "0", which later selects posterType 2 and
            // category code 2.
            if (StringUtils.isEmpty(mType)) {
                mType = "0";
            }
            String stringExtra = intent.getStringExtra("types");
            // Without ids this stage returns null and the UI stage returns early, so no fragment
            // is attached.
            if (ids != null && !ids.isEmpty()) {
                String[] posterIds = ids.split(",");
                // split drops trailing empty strings, so an ids value of "," gives an empty array.
                if (posterIds.length == 0) {
                    return null;
                }
                String[] posterTemplateTypes = null;
                if (templateTypes != null && !templateTypes.isEmpty()) {
                    posterTemplateTypes = templateTypes.split(",");
                }
                String[] posterTemplateStatus = null;
                if (templateStatuss != null && !templateStatuss.isEmpty()) {
                    posterTemplateStatus = templateStatuss.split(",");
                }
                String[] posterDiyBgUrls = null;
                if (diyBgUrls != null && !diyBgUrls.isEmpty()) {
                    posterDiyBgUrls = diyBgUrls.split(",");
                }
                List<String> descList = null;
                if (description != null) {
                    descList = description.descList;
                }
                // An empty description list is treated like an absent one.
                if (descList == null || descList.isEmpty()) {
                    descList = null;
                }

                String[] posterThumbnailUrls = null;
                if (thumbnailUrls != null && !thumbnailUrls.isEmpty()) {
                    posterThumbnailUrls = thumbnailUrls.split(",");
                }
                String[] typeStrings = null;
                if (!TextUtils.isEmpty(stringExtra)) {
                    typeStrings = stringExtra.split(",");
                }

                // The split arrays are parallel to posterIds by index; a missing or shorter array
                // gives null or -1 for that poster. With ids "11,12" and template types "5",
                // poster 12 gets a template type of -1.
                ArrayList<PosterInfo> list = new ArrayList<PosterInfo>();
                for (int i = 0; i < posterIds.length; i++) {
                    try {
                        // A non-numeric id, template type, status or type throws, and that poster
                        // is skipped, so the list can be shorter than the ids and later positions
                        // shift.
                        int posterId = Integer.parseInt(posterIds[i].trim());
                        String templateTypeStr = (posterTemplateTypes != null && posterTemplateTypes.length > i
                                && StringUtils.isNotEmpty(posterTemplateTypes[i])) ? posterTemplateTypes[i].trim() : null;
                        int templateType = StringUtils.isNotEmpty(templateTypeStr) ? Integer.parseInt(templateTypeStr) : -1;
                        String templateStatusStr = (posterTemplateStatus != null && posterTemplateStatus.length > i
                                && StringUtils.isNotEmpty(posterTemplateStatus[i])) ? posterTemplateStatus[i].trim() : null;
                        int templateStatus = StringUtils.isNotEmpty(templateStatusStr) ? Integer.parseInt(templateStatusStr) : -1;
                        String bgUrl = (posterDiyBgUrls != null && posterDiyBgUrls.length > i
                                && StringUtils.isNotEmpty(posterDiyBgUrls[i])) ? posterDiyBgUrls[i].trim() : null;
                        String desc = (descList != null && descList.size() > i
                                && StringUtils.isNotEmpty(descList.get(i))) ? descList.get(i).trim() : null;
                        // Unlike the other fields, an empty thumbnail entry is kept as an empty
                        // string rather than turned into null.
                        String srcUrl = (posterThumbnailUrls != null && posterThumbnailUrls.length > i) ? posterThumbnailUrls[i].trim() : null;
                        PosterInfo poster = new PosterInfo(srcUrl, posterId, templateStatus, bgUrl, desc, templateType);
                        // Per-poster types are used only when their count matches the ids;
                        // otherwise a type other than "0" gives 3 and "0" gives 2.
                        if (typeStrings != null && typeStrings.length == posterIds.length && !TextUtils.isEmpty(typeStrings[i])) {
                            poster.posterType = Integer.parseInt(typeStrings[i]);
                        } else {
                            if (!StringUtils.isEmpty(mType) && !"0".equals(mType)) {
                                poster.posterType = 3;
                            } else {
                                poster.posterType = 2;
                            }
                        }

                        list.add(poster);
                    } catch (Exception e) {
                        continue;
                    }
                }
                return list;
            }
            return null;
        }, Task.BACKGROUND_EXECUTOR).continueWith(task -> {
            // By the time this UI-thread stage runs, the activity may already be finishing.
            if (isFinishing()) {
                return null;
            }
            // A faulted parse stage also yields null here.
            ArrayList<PosterInfo> posters = task.getResult();
            if (posters == null) {
                return null;
            }
            int startPosition = 0;
            if (!StringUtils.isEmpty(mStartPosition)) {
                // The start index falls back to 0 when it is out of range; with 5 posters, "7"
                // gives 0. A non-numeric value throws and faults this stage.
                int position = Integer.parseInt(mStartPosition);
                if (position >= 0 && position < posters.size()) {
                    startPosition = position;
                }
            }
            PosterVariable.init(this);
            mPosterFragment = new SharePosterFragment();
            mPosterFragment.setActivity((Activity) this);
            // The fragment shares the parsed list through this callback: updatePoster replaces
            // entries in place by position, and getPoster reads them.
            mPosterFragment.setPosterLoadMore(new IPosterLoadMore() {

                @Override
                public void updatePoster(PosterInfo posterInfo, int position) {
                    posters.set(position, posterInfo);
                }

                @Override
                public PosterInfo getPoster(int position) {
                    return posters.get(position);
                }

                @Override
                public void refreshPosterItem(int pos) {

                }
            });
            mPosterFragment.setPositionAndCount(startPosition, posters.size());
            mPosterFragment.setStyle(SharePosterFragment.Style.Normal);
            mPosterFragment.setOuterChannel(mOuterChannel);
            mPosterFragment.setPosterFrom(mFrom);
            mPosterFragment.setShareFrom(mContentTitleList);
            mPosterFragment.setTypeChangeListener((SharePosterFragment.PosterTypeChangeListener) this);
            // Uses the same rule as the posterType fallback; the mCategoryCode field from the
            // intent is separate and only chooses the swipe destination.
            if (!StringUtils.isEmpty(mType) && !"0".equals(mType)) {
                mPosterFragment.setCategoryCode(3);
            } else {
                mPosterFragment.setCategoryCode(2);
            }
            mPosterFragment.setSubCategoryCode(mSubCategoryCode);
            mPosterFragment.setSubListTitle(mSubListTitle);
            mPosterFragment.setMaterialData(mMaterialData);
            // The fragment is added to fl_container here, the only place it is attached.
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.fl_container, mPosterFragment);
            transaction.commit();
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void onTypeChanged(Integer type) {
        // Type 1 shows the DIY title; null or any other value shows the default poster title.
        setTitle((type != null && 1 == type) ? R.string.poster_diy : R.string.poster);
    }

}
