/*
 * Shows one subject's detail list, either as a staggered grid of posters or as a vertical list of
 * promotion items with muted autoplay video, inside a parent page reached through
 * MaterialSubjectDetailParentView. The presenter pushes data and mode switches back through the
 * view callbacks: hidePosterEmptyView attaches the poster grid, clearPromotions attaches the
 * promotion list, and show/append methods fill whichever adapter is active. One shared
 * MyVideoPlayerView is moved between promotion rows, with playingUrl tracking what it plays and a
 * main-thread Handler posting MyRunnable to pick visible videos once scrolling stops. Login,
 * logout, refresh and subtag changes all reload through the presenter, while poster clicks open a
 * SharePosterDialog that pages through the presenter's posters.
 */
package com.alveza.sixapp.material.fragment;

import android.graphics.Color;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.modvideo.widget.MyVideoPlayerView;
import com.alveza.modvideo.widget.RateFrameLayout;
import com.alveza.sensor.bean.SaMaterialData;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.bean.Permissions;
import com.alveza.sixapp.common.DividerItemDecoration;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.controller.event.LogoutEvent;
import com.alveza.sixapp.entity.MaterialSubject;
import com.alveza.sixapp.entity.MaterialSubjectSubtag;
import com.alveza.sixapp.entity.MaterialSubjectTag;
import com.alveza.sixapp.managers.PromotionScrollManager;
import com.alveza.sixapp.material.interfaces.MaterialSubjectDetailParentView;
import com.alveza.sixapp.material.interfaces.MaterialSubjectDetailView;
import com.alveza.sixapp.material.presenter.MaterialSubjectDetailPresenter;
import com.alveza.sixapp.material.widget.MaterialSubjectDetailMaterialView;
import com.alveza.sixapp.material.widget.MaterialSubjectTagView;
import com.alveza.sixapp.poster.adapter.PosterAdapter;
import com.alveza.sixapp.poster.bean.PosterInfo;
import com.alveza.sixapp.poster.fragment.SharePosterDialog;
import com.alveza.sixapp.poster.interfaces.IPosterLoadMore;
import com.alveza.sixapp.promotion.adapter.PromotionAdapter;
import com.alveza.sixapp.promotion.bean.Promotion;
import com.alveza.sixapp.promotion.event.PromotionSettingChangeEvent;
import com.alveza.sixapp.promotion.event.PromotionWaterMarkUpdateEvent;
import com.alveza.sixapp.promotion.presenter.PromotionWaterMarkPresenter;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;
import com.alveza.sixapp.util.NetWorkUtils.NetworkUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 专题详情
 */

public class MaterialSubjectDetailFragment extends NetControlFragment implements MaterialSubjectDetailView,
        XRecyclerView.LoadingListener, PromotionAdapter.PlayActionListener, PromotionAdapter.ItemClickListener,
        PosterAdapter.PosterListener, MaterialSubjectTagView.OnTagChangeListener, IPosterLoadMore {

    /**
     * Last scroll state recorded by the promotion list listener; MyRunnable only autoplays while
     * it equals SCROLL_STATE_IDLE, and it is updated only when the playback permission and network
     * checks pass.
     */
    private int scrollState = 0;
    /**
     * Created with the fragment, so it posts to the looper of the creating thread; onDestroyView
     * sets it to null, which every later post site checks for.
     */
    private Handler handler = new Handler();
    /**
     * Single reusable runnable, so removeCallbacks before each post keeps at most one autoplay
     * pass queued.
     */
    private MyRunnable scrollRunnable = new MyRunnable();
    /**
     * Host page that receives subject info, refresh completion and refresh time; cleared in
     * onDestroyView, after which those forwards become no-ops.
     */
    private MaterialSubjectDetailParentView parentView = null;
    private View emptyView;
    /**
     * Holds the poster total given by setPosterTotal, passed to the share dialog as its size.
     */
    private int posterIndex;

    private PosterAdapter posterAdapter;
    private PromotionAdapter promotionAdapter;
    private XRecyclerView recyclerView;
    private MaterialSubjectDetailMaterialView materialView;

    /**
     * Subject id sent to the presenter and reported in every analytics event and material data
     * object.
     */
    private int subjectId;
    private int subjectType;
    private int materialType;
    private String pageSource;

    // 业务逻辑
    private MaterialSubjectDetailPresenter presenter;
    private PromotionWaterMarkPresenter waterMarkPresenter;
    private SharePosterDialog posterDialog;

    // 播放业务
    private String playingUrl;
    /**
     * Built by clearPromotions over linearLayoutManager; stays null in poster mode, so autoplay
     * and stopPlayback are skipped there.
     */
    private PromotionScrollManager scrollManager;
    /**
     * Two layout managers are built up front; the presenter's choice of hidePosterEmptyView or
     * clearPromotions decides which one the list uses.
     */
    private LinearLayoutManager linearLayoutManager;
    private StaggeredGridLayoutManager staggeredLayoutManager;
    /**
     * One player instance shared by all promotion rows; onPlay re-parents it into the row being
     * played.
     */
    private MyVideoPlayerView videoPlayerView;

    /**
     * -1 unless newInstance received a tag for material type 4.
     */
    private int tagId = -1;
    private String title;
    private String tagName = null;
    private String subtagName = null;
    private List<MaterialSubjectSubtag> subtags;
    private MaterialSubjectTagView tagView;
    /**
     * Subtag id to preselect on first tag setup; -1 means none, and setupTagView resets it after
     * one use.
     */
    private int initialTagId = -1;

    /**
     * Tag fields are filled only when a tag is given and materialType is 4; otherwise tagId,
     * initialTagId and subtags keep their defaults (-1, -1, null). Note that the materialType
     * argument is stored through setMaterialType into subjectType, and the tag's materialType
     * through setSubjectType into materialType.
     */
    public static MaterialSubjectDetailFragment newInstance(int subjectId, int materialType, int initialTagId,
                                                            MaterialSubjectTag type, String pageSource, MaterialSubjectDetailParentView parentView) {
        MaterialSubjectDetailFragment fragment = new MaterialSubjectDetailFragment();
        fragment.setSubjectId(subjectId);
        fragment.setMaterialType(materialType);

        // Example: materialType 4 with a non-null tag sets title, tag id/name and subtags;
        // materialType 4 with a null tag sets none of them.
        if (type != null && materialType == 4) {
            fragment.setTitle(type.name);
            fragment.setSubjectType(type.materialType);
            fragment.setTagId(type.id);
            fragment.setTagName(type.name);
            fragment.setSubtags(type.subtagList);
            fragment.setInitialTagId(initialTagId);
        }

        fragment.setPageSource(pageSource);
        fragment.setParentView(parentView);

        return fragment;
    }

    private void setSubtags(List<MaterialSubjectSubtag> subtags) {
        this.subtags = subtags;
    }

    private void setInitialTagId(int tagId) {
        this.initialTagId = tagId;
    }

    private void resetInitialTagId() {
        this.initialTagId = -1;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    /**
     * True only for a non-null list with at least one subtag; drives tag bar visibility and the
     * first-column width in the poster grid.
     */
    private boolean hasSubtags() {
        return subtags != null && subtags.isEmpty() == false;
    }

    /**
     * Linear scan returning the first index whose id matches, or -1 for a null list or no match;
     * e.g. ids [7, 9, 12] with target 9 give 1, target 5 gives -1.
     */
    private int findSubtagIndex(List<MaterialSubjectSubtag> tagList, int targetId) {
        if (tagList == null) {
            return -1;
        }

        for (int i = 0; i < tagList.size(); i++) {
            MaterialSubjectSubtag tag = tagList.get(i);
            if (tag.id == targetId) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Skipped when the activity is finishing, since the tag view would be rebuilt for a dying
     * screen.
     */
    private void setupTagView() {
        if (isActivityFinished()) {
            return;
        }
        final boolean hasSubtags = hasSubtags();
        tagView.setTagVisible(hasSubtags);
        if (hasSubtags) {
            tagView.clearTags();
            // The preselected index comes from initialTagId; with no match it passes -1.
            tagView.setTags(subtags, findSubtagIndex(subtags, initialTagId));
            // Clearing the initial id means a later setup does not force the same preselection
            // again.
            resetInitialTagId();
        }
        // The listener is removed when there are no subtags, so a hidden tag bar cannot trigger
        // reloads.
        tagView.setOnTagChangeListener(hasSubtags ? this : null);
    }

    private void setTagName(String tagName) {
        this.tagName = tagName;
    }

    private void setTagId(int tagId) {
        this.tagId = tagId;
    }

    private void setMaterialType(int materialType) {
        this.subjectType = materialType;
    }

    private void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    private void setSubjectType(int subjectType) {
        this.materialType = subjectType;
    }

    private void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    private void setParentView(MaterialSubjectDetailParentView parentView) {
        this.parentView = parentView;
    }

    /**
     * Runs from loadData, so every view, adapter and presenter exists only after this; the many
     * null checks elsewhere guard calls that arrive earlier or after teardown.
     */
    private void initViews() {
        recyclerView = (XRecyclerView) getRootView().findViewById(R.id.recyclerview);
        tagView = (MaterialSubjectTagView) getRootView().findViewById(R.id.tag_view);
        emptyView = getRootView().findViewById(R.id.view_empty);
        View divider = getRootView().findViewById(R.id.v_divider);

        // Pull-to-refresh on the list is off; refresh arrives through onRefresh instead, and
        // load-more through the footer.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingListener(this);
        recyclerView.setLoadMoreFooterEnabled(true);

        // The same span count is given to the grid manager and the poster adapter, so both agree
        // on three columns.
        int spanCount = 3;
        staggeredLayoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE stops the grid from moving items between spans on its own; span gaps
        // are handled by invalidating assignments when scrolling changes state.
        staggeredLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        materialView = new MaterialSubjectDetailMaterialView(getContext());
        // The material header is added once here and is shown or hidden later by showPosters and
        // replacePosters.
        recyclerView.addHeaderView(materialView);

        linearLayoutManager = new LinearLayoutManager(this.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setAutoMeasureEnabled(true);

        // The presenter needs every id and type already set by newInstance, so it is built only
        // after those setters have run.
        presenter = new MaterialSubjectDetailPresenter(subjectId, subjectType, tagId, materialType, this);
        waterMarkPresenter = new PromotionWaterMarkPresenter();

        posterAdapter = new PosterAdapter(this.getContext(), spanCount);
        posterAdapter.setPosterListener(this);
        promotionAdapter = new PromotionAdapter("subject", "专题详情", this.pageSource);
        // Adapter click tracking is turned off because onItemClick reports the click itself
        // through analyAppClick.
        promotionAdapter.setTrackClicks(false);
        promotionAdapter.setPlayActionListener(this);
        promotionAdapter.setItemClickListener(this);
        videoPlayerView = new MyVideoPlayerView(getContext());
        setupTagView();

        // subjectType holds the materialType given to newInstance, so the divider appears only for
        // type 4.
        divider.setVisibility(subjectType == 4 ? View.VISIBLE : View.GONE);
    }

    /**
     * hasPromotionView is true only for an existing, empty adapter, so the watermark load runs
     * when the promotion adapter is missing or holds data.
     */
    private void refreshWaterMark() {
        if (!hasPromotionView()) {
            if (waterMarkPresenter != null) {
                waterMarkPresenter.loadWaterMarkData();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Release order: adapter resources, then the player, then scroll playback, before the
        // presenter is told to stop.
        if (promotionAdapter != null) {
            promotionAdapter.release();
        }
        if (videoPlayerView != null) {
            videoPlayerView.release();
        }
        if (scrollManager != null) {
            scrollManager.stopPlayback();
        }
        if (parentView != null) {
            parentView = null;
        }
        if (presenter != null) {
            presenter.onDestroy();
        }

        if (posterDialog != null && posterDialog.isAdded()) {
            posterDialog.showDialog();
            posterDialog = null;
        }

        // Removing the pending runnable and nulling the handler keeps a queued autoplay pass from
        // touching released views.
        if (handler != null) {
            if (scrollRunnable != null) {
                handler.removeCallbacks(scrollRunnable);
                scrollRunnable = null;
            }
            handler = null;
        }
    }

    @Override
    protected void loadData() {
        initViews();
    }

    @Override
    protected void onLoadStart() {
        if (presenter == null) {
            return;
        }

        presenter.loadData(true, false, false);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_material_subject_detail;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping playback on pause frees the shared player; onResume schedules a new autoplay
        // pass.
        stop();
    }

    @Override
    public void showPromotions(List<Promotion> promotions) {
        if (recyclerView == null || promotionAdapter == null) {
            return;
        }

        promotionAdapter.setData(promotions);
        recyclerView.scrollToPosition(0);
        refreshWaterMark();
    }


    @Override
    public void appendPromotions(List<Promotion> promotions) {
        if (promotionAdapter == null) {
            return;
        }

        promotionAdapter.addData(promotions);
    }

    @Override
    public boolean hasPromotionView() {
        // Despite the name, this is true when the adapter exists and holds no data.
        return promotionAdapter != null && promotionAdapter.isDataEmpty();
    }

    /**
     * 视频item自动播放
     */
    public class MyRunnable implements Runnable {
        /**
         * Stops at once with no promotions, and skips autoplay unless the list is idle and the
         * scroll manager exists, i.e. only in promotion mode.
         */
        @Override
        public void run() {
            if (promotionAdapter == null || promotionAdapter.isDataEmpty()) {
                return;
            }

            if (scrollManager != null && linearLayoutManager != null && scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                // 当不滚动时
                scrollManager.autoPlayVisibleVideo(linearLayoutManager.findFirstVisibleItemPosition(), linearLayoutManager.findLastVisibleItemPosition());
            }
        }
    }

    @Override
    public void onPlay(RateFrameLayout layout, String url, VideoView.SimpleOnStateChangeListener listener) {
        if (layout == null || videoPlayerView == null || StringUtils.isEmpty(url)) {
            return;
        }

        if (url.equals(playingUrl)) {
            // 已经在播放
            return;
        }

        // The player is fully released and its old listeners cleared before reuse, so callbacks
        // from the previous row cannot reach the new one.
        videoPlayerView.release();
        videoPlayerView.setUrl(url);
        videoPlayerView.setLooping(true);
        videoPlayerView.setMute(true);
        videoPlayerView.setScreenScaleType(VideoView.SCREEN_SCALE_CENTER_CROP);
        videoPlayerView.clearOnStateChangeListeners();
        ViewUtils.removeViewFromParent(videoPlayerView);
        // Index 0 puts the player beneath the row's other children, which stay drawn over the
        // video.
        layout.addView(videoPlayerView, 0);
        // Registering under the "list" tag lets the video library manage this player with others
        // of that group.
        VideoViewManager.instance().add(videoPlayerView, "list");
        videoPlayerView.addOnStateChangeListener(listener);
        videoPlayerView.start();
        // Mute is set again after start in addition to before it.
        videoPlayerView.setMute(true);

        // Recorded only after start, so a failed early return leaves playingUrl pointing at the
        // previous video.
        playingUrl = url;
    }

    @Override
    public void showPosters(List<PosterInfo> list) {
        if (materialView == null) {
            return;
        }

        boolean visible = list != null && !list.isEmpty();
        materialView.setVisibility(visible ? View.VISIBLE : View.GONE);
        materialView.setMaterialData(list);
    }

    /**
     * Switching to a full poster list hides the material header and gives the list a white
     * background.
     */
    @Override
    public void replacePosters(List<PosterInfo> list) {
        if (materialView != null) {
            materialView.setVisibility(View.GONE);
        }

        if (recyclerView == null || posterAdapter == null) {
            return;
        }

        recyclerView.setBackgroundResource(R.color.white);
        posterAdapter.setData(list);
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void appendPosters(List<PosterInfo> list) {
        if (posterAdapter == null) {
            return;
        }

        posterAdapter.addData(list);
    }

    @Override
    public void setPosterTotal(int total) {
        posterIndex = total;
    }

    @Override
    public boolean isPosterEmptyShown() {
        return posterAdapter != null && posterAdapter.isDataEmpty();
    }

    @Override
    public boolean isPosterVisible() {
        // Counts the dialog as visible only when its fragment and window exist and the window is
        // showing.
        return posterDialog != null && posterDialog.getDialog() != null && posterDialog.getDialog().isShowing();
    }

    @Override
    public PosterInfo getPoster(int position) {
        if (presenter == null) {
            return null;
        }
        return presenter.getPoster(position);
    }

    @Override
    public void refreshPosterItem(int position) {
        if (presenter != null) {
            presenter.loadMore();
        }
    }

    /**
     * Called by the share dialog through IPosterLoadMore when it needs more posters.
     */
    public void loadMoreData() {
        if (presenter == null) {
            return;
        }
        presenter.loadMore();
    }

    @Override
    public void showSubjectInfo(MaterialSubject subject) {
        String subjectName = getTitleText();
        if (parentView != null) {
            parentView.showSubjectInfo(subject);
            subjectName = getTitleText();
            if (materialView != null) {
                materialView.setTrackParams(subjectName, subjectId, pageSource);
            }
            // Tag tracking is set only when the tag bar has subtags and the parent is still
            // attached.
            if (hasSubtags() && tagView != null) {
                tagView.setTrackParams(subjectName, tagName, subjectId);
            }
        }

        // The same material data object is shared with the poster adapter, the header and the
        // promotion adapter so their events carry one subject, tag and subtag.
        SaMaterialData materialData = new SaMaterialData(subjectName, "专题详情", String.valueOf(subjectId), tagName, subtagName);
        if (posterAdapter != null) {
            posterAdapter.setMaterialData(materialData);
        }
        if (materialView != null) {
            materialView.setSaData(materialData);
        }
        if (promotionAdapter != null) {
            promotionAdapter.setMaterialData(materialData);
        }
    }

    @Override
    public boolean isFragmentVisible() {
        return parentView != null && parentView.isFragmentVisible();
    }

    @Override
    public boolean isFinishing() {
        // Treated as finishing once the fragment has no view, which holds before creation and
        // after onDestroyView.
        return getView() == null;
    }

    @Override
    public void stopLoadMore() {
        if (recyclerView == null) {
            return;
        }
        recyclerView.loadMoreComplete();
    }

    @Override
    public void setShowEmpty(boolean showMessage) {
        if (emptyView == null) {
            return;
        }

        emptyView.setVisibility(showMessage ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hidePosterEmptyView() {

        if (isActivityFinished() || recyclerView == null) {
            return;
        }

        recyclerView.setLayoutManager(staggeredLayoutManager);
        recyclerView.setAdapter(posterAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Recomputing span assignments on each scroll state change works with
                // GAP_HANDLING_NONE to re-pack the staggered columns.
                staggeredLayoutManager.invalidateSpanAssignments();
            }
        });

        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 0).setDividerColor(Color.TRANSPARENT).setDividerSize(getResources().getDimensionPixelOffset(R.dimen.dp_15)));

        final boolean hasSubtags = hasSubtags();
        // The width listener returns 0 for position 0 when subtags exist, dp_18 for position 0
        // otherwise, and the given width for every later position.
        DividerItemDecoration itemVerticalDecoration = new DividerItemDecoration(getContext(), 1).setDividerColor(Color.TRANSPARENT).setDividerSize(getResources().getDimensionPixelOffset(R.dimen.dp_12)).setItemWidthListener((position, width) -> {
            if (position < 1) {
                return hasSubtags ? 0 : getResources().getDimensionPixelOffset(R.dimen.dp_18);
            }
            return width;
        });

        recyclerView.addItemDecoration(itemVerticalDecoration);
        // Left padding 20dp, top -15dp, right 5dp, bottom 0, converted to pixels for the current
        // screen density.
        recyclerView.setPadding(ViewUtils.dip2px(getContext(), 20), ViewUtils.dip2px(getContext(), -15), ViewUtils.dip2px(getContext(), 5), 0);
    }

    @Override
    public void updatePosterAt(boolean updateOne, int position, PosterInfo info) {
        if (updateOne) {
            posterDialog.updatePoster(position, info, false);
        } else {
            posterDialog.applyStatus(position);
        }
    }

    @Override
    public void setHasMorePosters(boolean hasMore) {
        if (recyclerView == null) {
            return;
        }

        // Disabling load-more when the presenter reports no more pages stops further loadMore
        // callbacks from the footer.
        recyclerView.setLoadingMoreEnabled(hasMore);
    }

    @Override
    public void stopRefresh() {
        if (parentView != null) {
            parentView.onRefreshComplete();
        }
    }

    @Override
    public void setRefreshTime(long time) {
        if (parentView != null) {
            parentView.setRefreshTime(time);
        }
    }

    @Override
    public void clearPromotions() {
        if (recyclerView == null) {
            return;
        }

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(promotionAdapter);

        scrollManager = new PromotionScrollManager(linearLayoutManager, this);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // With the permission check failing, the state is not recorded and no autoplay
                // pass is queued.
                if (!Permissions.checkPermission(getActivity(), 100, false)) {
                    return;
                }
                // When mobile-data playback is off in preferences and the network type is not 1,
                // the scroll change is ignored, so scrollState can stay at its older value.
                if (!PreferenceManager.getBooleanData("pref_promotion_mobile_traffic_play") && NetworkUtils.getNetworkType(getActivity()) != 1) {
                    // 流量状态下禁止播放
                    return;

                }
                scrollState = newState;
                if (handler != null && scrollRunnable != null) {
                    handler.removeCallbacks(scrollRunnable);
                    // Removing before posting collapses rapid state changes into one pending
                    // autoplay pass.
                    handler.post(scrollRunnable);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessEvent event) {
        // Reloads only if the account reports a logged-in user at the time of the event.
        if (presenter != null && AccountManager.getInstance().isLoggedIn()) {
            presenter.loadData(false, true, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // Logout reloads unconditionally with the same arguments as a refresh.
        if (presenter == null) {
            return;
        }

        presenter.loadData(false, true, false);
    }

    @Override
    public void onRefresh() {
        if (presenter == null) {
            return;
        }

        presenter.loadData(false, true, false);
    }

    @Override
    public String getPageName() {
        // Null unless newInstance received a tag for material type 4.
        return this.title;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (promotionAdapter != null) {
            // The reward query retry runs on every resume, before any playback checks.
            promotionAdapter.retryRewardQuery();
        }

        if (!Permissions.checkPermission(getActivity(), 100, false)) {
            return;
        }

        // Unlike the scroll listener, this check also requires the fragment to be visible before
        // it blocks autoplay.
        if (!PreferenceManager.getBooleanData("pref_promotion_mobile_traffic_play") && NetworkUtils.getNetworkType(getActivity()) != 1 && isVisible()) {
            // 流量状态下禁止播放
            return;
        }

        if (handler != null && scrollRunnable != null) {
            handler.removeCallbacks(scrollRunnable);
            // The 500 ms delay lets the list lay out after resume before visible rows are chosen.
            handler.postDelayed(scrollRunnable, 500);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPromotionSettingChangeEvent(PromotionSettingChangeEvent event) {
        if (waterMarkPresenter == null){
            return;
        }
        waterMarkPresenter.loadWaterMarkData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPromotionWaterMarkUpdateEvent(PromotionWaterMarkUpdateEvent event) {
        // Skips the update when the adapter is missing or the activity is gone or finishing.
        if (promotionAdapter == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        promotionAdapter.updateVisitingCard(PromotionWaterMarkPresenter.getVisitingCard(), PromotionWaterMarkPresenter.getSwitches());
    }

    @Override
    public void stop() {
        if (videoPlayerView == null) {
            return;
        }
        videoPlayerView.release();
        videoPlayerView.clearOnStateChangeListeners();
        ViewUtils.removeViewFromParent(videoPlayerView);
        playingUrl = null;
    }

    @Override
    public void onPosterClick(int position, PosterInfo info) {
        if (info == null) {
            return;
        }

        posterDialog = new SharePosterDialog();
        posterDialog.setActivity(getActivity());
        posterDialog.setLoadMoreListener(this);
        posterDialog.setSize(position, posterIndex);
        posterDialog.setStatus(info.type);
        posterDialog.setTemplateName(pageSource);

        String subjectName = getTitleText();
        posterDialog.setMaterial(new SaMaterialData(subjectName, "专题详情", String.valueOf(subjectId), tagName, subtagName));
        // Type 3 posters get a separate share text key and are reported as "金句"; every other type
        // is reported as "海报".
        if (info.type == 3) {
            posterDialog.setShareText("app_reader_quotelist");
        }
        FragmentTransaction t = getChildFragmentManager().beginTransaction();
        t.add(posterDialog, "");
        // commitAllowingStateLoss lets the dialog be added even after the fragment state has been
        // saved, at the cost of losing it if state is restored.
        t.commitAllowingStateLoss();

        String materialName = (3 == info.type) ? "金句" : "海报";
        analyAppClick(subjectName, MaterialSubjectDetailPresenter.getSourceTypeName(subjectType), position, info.title, subjectId, materialName, tagName, subtagName, info.id);
    }

    @Override
    public void setHeaderVisible(boolean visible) {
        if (recyclerView != null) {
            recyclerView.setShowFooterWhenNoMore(visible);
        }
    }

    @Override
    public void updatePoster(PosterInfo info, int position) {
        if (presenter == null) {
            return;
        }
        presenter.setPoster(info, position);
    }

    @Override
    public void setNoMoreData(boolean noMoreData) {
        if (recyclerView == null) {
            return;
        }

        // The 100 ms delay lets the list finish layout so height and scroll range are current.
        // Example: a 1200px tall list with a scroll range of 900 shows no footer; a range of 1500
        // shows it.
        recyclerView.postDelayed(() -> {
            // 有不足一行的图片时，把setShowFooterWhenNoMore设为false，这样底部没图片的区域不会有无更多的字样出现而穿帮；
            // 当有刷满屏的图片，setShowFooterWhenNoMore设为true，这样底部才会有无更多的字样显示。
            int screenHeight = recyclerView.getHeight();
            recyclerView.setShowFooterWhenNoMore(recyclerView.computeVerticalScrollRange() > screenHeight);
            recyclerView.setNoMore(noMoreData);
        }, 100);

    }


    @Override
    public void onTagChanged(boolean checked, MaterialSubjectSubtag subtag) {
        if (presenter == null || subtag == null) {
            return;
        }
        int overrideSubjectId = checked ? subtag.id : -1;
        subtagName = checked ? subtag.name : null;
        presenter.setOverrideSubjectId(overrideSubjectId);
        presenter.loadData(false, true, false);
    }

    @Override
    public void onItemClick(int position, Promotion item, int type) {
        if (promotionAdapter == null) return;
        if (item == null || item.getData() == null) {
            return;
        }

        String subjectName = getTitleText();
        analyAppClick(subjectName, MaterialSubjectDetailPresenter.getSourceTypeName(subjectType), position, getActionName(type), subjectId, promotionAdapter.getSourceLabel(item.getData().getSourceType()), tagName, subtagName,
                item.getData().getMaterialId(), item.getData().getPaymentStatus(), item.getData().getInformation());
    }

    /**
     * Maps click types 1 to 5 to action labels; any other type yields an empty string.
     */
    private String getActionName(int type) {
        String action = "";
        switch (type) {
            case 1:
                action = "缩略图";
                break;
            case 2:
                action = "分享获客";
                break;
            case 3:
                action = "保存视频";
                break;
            case 4:
                action = "保存图片";
                break;
            case 5:
                action = "分享抖音";
                break;
        }
        return action;
    }

    /**
     * The body stays empty; each annotated parameter becomes a property of the $AppClick event,
     * with position marked isValueAutoPlusOne.
     */
    @SensorsTrace(paramsK = "event_type", paramsV = "按钮点击", value = "$AppClick")
    private void analyAppClick(@SensorsTraceParam(value = "$title") String title,
                               @SensorsTraceParam(value = "type") String type,
                               @SensorsTraceParam(value = "position", isValueAutoPlusOne = true) int position,
                               @SensorsTraceParam(value = "$element_content") String content,
                               @SensorsTraceParam(value = "object_id") int objectId,
                               @SensorsTraceParam(value = "object_type") String objectType,
                               @SensorsTraceParam(value = "module") String tagName,
                               @SensorsTraceParam(value = "info") String subTagName,
                               @SensorsTraceParam(value = "material_id") int posterId) {
        // 埋点由 SensorsTrace 切面上报
    }

    /**
     * Promotion-click variant: takes the material id as a String and adds payment status and
     * information, which the poster variant does not carry.
     */
    @SensorsTrace(paramsK = "event_type", paramsV = "按钮点击", value = "$AppClick")
    private void analyAppClick(@SensorsTraceParam(value = "$title") String title,
                               @SensorsTraceParam(value = "type") String type,
                               @SensorsTraceParam(value = "position", isValueAutoPlusOne = true) int position,
                               @SensorsTraceParam(value = "$element_content") String content,
                               @SensorsTraceParam(value = "object_id") int objectId,
                               @SensorsTraceParam(value = "object_type") String objectType,
                               @SensorsTraceParam(value = "module") String tagName,
                               @SensorsTraceParam(value = "info") String subTagName,
                               @SensorsTraceParam(value = "material_id") String posterId,
                               @SensorsTraceParam(value="share_type") int paymentStatus,
                               @SensorsTraceParam(value="information") int information) {
        // 埋点由 SensorsTrace 切面上报
    }
}
