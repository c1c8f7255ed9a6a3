/*
 * Shows a full-screen, translucent guide of promotion posters passed in through the intent, paged
 * in a ViewPager. The guide is dismissed through a mesh-warp animation, by ignoring it, or by a
 * left swipe on the last page that opens a fuller list. readIntentData must run before the views
 * are configured, because guideInfo.type decides the pager layout and adapter mode. Shared state
 * links the callbacks: shareInProgress is set by the share listener and read in onResume, and
 * atLastPage is kept by the focus and page listeners and gates the footer swipe in
 * dispatchTouchEvent. Every close path ends in finishGuide or a delayed finish().
 */
package com.alveza.sixapp.promotion;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.bumptech.glide.Glide;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.poster.bean.PosterInfo;
import com.alveza.sixapp.poster.interfaces.PosterFragmentPopupView;
import com.alveza.sixapp.promotion.bean.Promotion;
import com.alveza.sixapp.promotion.bean.PromotionGuideInfo;
import com.alveza.sixapp.promotion.bean.ShareRecordDTO;
import com.alveza.sixapp.promotion.event.PromotionToolbarLocationEvent;
import com.alveza.sixapp.promotion.utils.PromotionUtils;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.ZoomOutPageTransformer;
import com.alveza.sixapp.ui.dialog.TipsDialog;
import com.alveza.sixapp.ui.extend.BaseActivity;
import com.alveza.sixapp.ui.interfaces.SharedListener;
import com.alveza.sixapp.ui.mesh.BitmapMesh;
import com.alveza.sixapp.util.StatusbarUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Class: [日常展业引导层]
 * <p>
 */
public class PromotionGuideActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key; readIntentData reads the PromotionGuideInfo parcelable stored under it.
     */
    public static final String KEY_POSTERS = "key_posters";

    /**
     * Static flag, cleared in onDestroy and in onPause when the activity is finishing.
     */
    public static boolean guideShowing = false;

    private PromotionGuidePresenter presenter;

    private TextView ignoreText;
    private ImageView closeButton;
    private ImageView guideImage;
    private ImageView bgImage;
    private TextView shareText;
    private View headLineShare;
    private TextView sureText;

    private ViewPager viewPager;
    private ImageView titleImage;

    private List<Promotion.Data> promotions = new ArrayList<>();
    private PromotionGuideAdapter adapter;
    private PromotionGuideInfo guideInfo;
    private ViewGroup container;
    private ViewGroup infoLayout;
    private ViewGroup guideLayout;
    private BitmapMesh.SampleView sampleView;

    private RelativeLayout viewPagerHolder;
    private RelativeLayout footerLayout;
    /**
     * Raw screen X of the last ACTION_DOWN on viewPagerHolder; used with touchDownTime to tell a
     * quick tap from a drag.
     */
    private float downRawX = -1f;
    private long touchDownTime;
    private SharedListener shareListener;
    /**
     * True from the moment a share starts or succeeds until it is cancelled or fails; onResume
     * uses it to close the guide after the user returns from sharing.
     */
    private boolean shareInProgress;
    /**
     * Last page reported by onPageSelected; -1 until the first selection, so the first event
     * reports "from" as 0.
     */
    private int currentPage = -1;

    private ValueAnimator animator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the dialog-style window attributes apply when
        // the window is created; dim amount 0 then removes the dialog backdrop.
        setTheme(R.style.dialog_parent_style);
        StatusbarUtils.setTranslucent(this);
        super.onCreate(savedInstanceState);
        getWindow().setDimAmount(0);
    }

    @Override
    protected void setupViews() {
        // The window is forced to MATCH_PARENT both ways because the dialog theme would otherwise
        // wrap its content.
        setContentView(R.layout.activity_promotion_guide);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setToolbarVisible(false);
        // With the translucent status bar, content draws under it, so the placeholder is sized to
        // the status bar height to push the layout down.
        if (AndroidUtils.hasKitKat()) {
            View placholder = findViewById(R.id.view_placeholder);
            ViewUtils.setHeight(placholder, StatusbarUtils.getStatusBarHeight((Context) this));
        }
    }

    /**
     * The popup-view callbacks are all no-ops; the presenter is only used here for closeGuide,
     * ignoreGuide, its static targetPoint and reset.
     */
    private void initPresenter() {
        presenter = new PromotionGuidePresenter(this, new PosterFragmentPopupView() {
            @Override
            public void showItem(int position) {
            }

            @Override
            public void refreshItem(int position) {
            }

            @Override
            public void onBitmapReady(int share, Bitmap bitmap) {
            }

            @Override
            public void hideLoading() {
            }

            @Override
            public void onPosterInfo(PosterInfo poster, int dayPromotionCount) {
            }

            @Override
            public void onPosterCount(PosterInfo poster, int count) {

            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initial() {
        // readIntentData may call finish() but this method still runs to the end, so the code
        // below guards guideInfo against null in most places.
        readIntentData();

        container = (ViewGroup) findViewById(R.id.container);
        infoLayout = (ViewGroup) findViewById(R.id.rl_info);
        guideLayout = (ViewGroup) findViewById(R.id.rl_guide);
        viewPagerHolder = (RelativeLayout) findViewById(R.id.view_pager_holder);
        footerLayout = (RelativeLayout) findViewById(R.id.rl_footer);
        refreshText = (TextView) findViewById(R.id.tv_refresh);
        shareText = (TextView) findViewById(R.id.tv_share);
        headLineShare = findViewById(R.id.iv_head_line_share);
        ignoreText = (TextView) findViewById(R.id.tv_ignore);
        titleImage = (ImageView) findViewById(R.id.iv_title);
        bgImage = (ImageView) findViewById(R.id.iv_bg);
        sureText = (TextView) findViewById(R.id.tv_sure);
        guideImage = (ImageView) findViewById(R.id.rl_guide_iv);

        shareText.setOnClickListener(this);
        headLineShare.setOnClickListener(this);
        ignoreText.setOnClickListener(this);
        sureText.setOnClickListener(this);


        // The guide image is padded down by a fixed 44dp band plus, on KitKat and later, the
        // status bar height.
        int referencePadding = getResources().getDimensionPixelSize(R.dimen.dp_44);
        if (AndroidUtils.hasKitKat()) {
            referencePadding += StatusbarUtils.getStatusBarHeight((Context) this);
        }
        guideImage.setPadding(0, referencePadding, 0, 0);

        viewPager = (ViewPager) findViewById(R.id.view_page);
        // Type 2 uses a narrower page margin, the head-line share button instead of the text
        // button, no background image, and a fixed 600:726 page aspect. For example, with a 1080
        // px window and dp_72 resolving to 216 px, the pager is 864 px wide and the holder 864 *
        // 726 / 600 = 1045 px high.
        if (guideInfo != null && guideInfo.type == 2) {
            int margin = ViewUtils.dip2px(PromotionGuideActivity.this, 18);
            viewPager.setPageMargin(margin);
            shareText.setVisibility(View.GONE);
            headLineShare.setVisibility(View.VISIBLE);
            bgImage.setVisibility(View.GONE);
            int viewPagerWidth = AndroidUtils.getWindowWidth(getApplication()) - getResources().getDimensionPixelSize(R.dimen.dp_72);
            ViewUtils.setWidth(viewPager, viewPagerWidth);
            ViewUtils.setHeight(viewPagerHolder, (int) (viewPagerWidth * 726f / 600f));

            guideImage.setImageResource(R.drawable.pic_promotion_guide_headline);
        } else {
            // All other types, including a null guideInfo, get a 45dp margin and a pager narrowed
            // by dp_154, with the holder height left to the layout.
            int margin = ViewUtils.dip2px(PromotionGuideActivity.this, 45);
            viewPager.setPageMargin(margin);
            int viewPagerWidth = AndroidUtils.getWindowWidth(getApplication()) - getResources().getDimensionPixelSize(R.dimen.dp_154);
            ViewUtils.setWidth(viewPager, viewPagerWidth);
        }

        // Keeping three pages off screen on each side lets the neighbouring pages, scaled by
        // ZoomOutPageTransformer, stay visible beside the narrowed pager.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());

        // The share listener must exist before the adapter is used for sharing in onClick.
        initShareListener();
        adapter = new PromotionGuideAdapter(this, guideInfo);
        viewPager.setAdapter(adapter);
        adapter.setEditable(false);
        // Display mode 1 on the guide info maps to adapter mode 0; any other value, or no guide
        // info, maps to 1.
        adapter.setDisplayMode(guideInfo != null && guideInfo.getDisplayMode() == 1 ? 0 : 1);
        adapter.setData(promotions);

        // The holder is wider than the pager, so it receives touches outside the pager and
        // forwards them, letting swipes anywhere in the holder move the pages.
        viewPagerHolder.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downRawX = motionEvent.getRawX();
                        touchDownTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                        // a short tap pages left or right depending on the side touched
                        if (Math.abs(downRawX - motionEvent.getRawX()) < ViewConfiguration.getTouchSlop()
                                && System.currentTimeMillis() - touchDownTime < 150) {
                            // Tap side is judged against the screen middle: on a 1080 px window
                            // the anchor is 540, so a tap at x = 800 goes to current + 1. The
                            // result is clamped to [0, count - 1], and the count check skips
                            // paging when the adapter is empty.
                            float anchor = AndroidUtils.getWindowWidth(getApplicationContext()) / 2.0F;
                            int current = viewPager.getCurrentItem();
                            int next;
                            if (downRawX > anchor) {
                                next = current + 1;
                            } else {
                                next = current - 1;
                            }
                            int finalIndex = Math.min(Math.max(0, next), adapter.getCount() - 1);
                            if (adapter.getCount() > 0) {
                                viewPager.setCurrentItem(finalIndex, true);
                            }
                        }
                        break;
                }
                // Every event is still forwarded to the pager, so its own dragging keeps working
                // after a tap has paged it.
                return viewPager.dispatchTouchEvent(motionEvent);
            }
        });
        closeButton = (ImageView) findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);

        initPresenter();
        loadBackground();
    }

    /**
     * onStart also asks for the share record of this guide type; when it comes back finished, the
     * guide layout replaces the info layout on the UI thread. The guide layout then makes onResume
     * skip the auto-close and makes closeWithAnimation finish without the mesh animation.
     */
    private void initShareListener() {
        shareListener = new SharedListener() {
            @Override
            public void onSuccess() {
                shareInProgress = true;
            }

            @Override
            public void onCancel() {
                shareInProgress = false;
            }

            @Override
            public void onFail() {
                shareInProgress = false;
            }

            @Override
            public void onStart() {
                shareInProgress = true;
                if (guideInfo != null) {
                    PromotionUtils
                            .fetchShareRecord(guideInfo.type)
                            .continueWith(new Continuation<ShareRecordDTO, Void>() {
                                @Override
                                public Void then(Task<ShareRecordDTO> task) throws Exception {
                                    ShareRecordDTO sdto = task.getResult();
                                    // Both the finishing state and a faulted task are checked
                                    // because the result can arrive after the activity was closed
                                    // or the request failed.
                                    if (!isFinishing() && sdto != null && !task.isFaulted() && sdto.data != null && sdto.data.isFinished()) {
                                        showGuideLayout();
                                    }
                                    return null;
                                }
                            }, Task.UI_THREAD_EXECUTOR);
                }
            }
        };
    }

    /**
     * Footer label; dispatchTouchEvent switches its text once the drag passes the release
     * threshold.
     */
    TextView refreshText;
    /**
     * Cached footer width in pixels; 0 means not measured yet, and dispatchTouchEvent keeps
     * re-reading it until the layout reports a width.
     */
    int footerWidth;


    /**
     * Tracking hooks: the bodies are empty, and each call passes its arguments under the annotated
     * event name and parameter keys.
     */
    @EventTrace("app-poster_detail_tab")
    public void analyTab(@EventTraceParam("id") String leftOrRight,
                         @EventTraceParam("from") int from,
                         @EventTraceParam("to") int to,
                         @EventTraceParam("type") String type) {

    }

    @SensorsTrace(value = "slidespace")
    public void analySensorsTab(@SensorsTraceParam("slide_type") int action0or1, @SensorsTraceParam("title") String title) {

    }

    @SensorsTrace(paramsK = "object_name", paramsV = "确定/取消", value = "popup_show")
    private void anlayIgnorePopShow(@SensorsTraceParam("title") String title) {
    }

    @SensorsTrace("popup_click")
    private void anlayIgnorePopClick(@SensorsTraceParam("object_name") String name, @SensorsTraceParam("title") String title) {

    }

    @SensorsTrace(paramsK = {"title", "object_name", "type"}, paramsV = {"每天展业-早安推荐", "不再推荐", "每天展业"}, value = "button_click")
    private void analyIgnoreClick() {
    }

    @SensorsTrace("page_close")
    private void analyClose(@SensorsTraceParam("title") String title) {

    }

    @EventTrace("app_poster_slide_more")
    private void analyMore(@EventTraceParam("to") String to, @EventTraceParam("type") String type) {

    }


    /**
     * Only the title icon and the background are loaded here. timeSlot 1 and 2 share one
     * background and 3 uses the night one; for example, timeSlot 3 gives index 2. Any other slot
     * leaves the layout's own background.
     */
    private void loadBackground() {
        if (guideInfo == null) {
            return;
        }

        if (guideInfo.titleIcon != null) {
            Glide.with(this).load(guideInfo.titleIcon.url).placeholder(R.color.transparent).into(titleImage);
        }

        int bgDrawables[] = {
                R.drawable.promotion_guide_bg,
                R.drawable.promotion_guide_bg,
                R.drawable.promotion_guide_bg_goodnight
        };

        int index = guideInfo.timeSlot - 1;
        if (index >= 0 && index < bgDrawables.length) {
            bgImage.setImageResource(bgDrawables[index]);
        }
    }

    /**
     * A missing or invalid guide info finishes the activity and leaves promotions as the empty
     * list, so the adapter gets no pages.
     */
    private void readIntentData() {
        guideInfo = getIntent().getParcelableExtra(KEY_POSTERS);
        if (guideInfo != null && guideInfo.isValid()) {
            promotions = guideInfo.getPromotions();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // Close rule type 2 asks for confirmation in a one-button dialog first; the
                // presenter is told only once the dialog is confirmed.
                if (guideInfo != null && guideInfo.isValid() && guideInfo.closeRule.type == 2) {
                    new TipsDialog.Builder(v.getContext())
                            .setMessage(guideInfo.type == 1 ? "以后将不再推送海报推荐" : "以后将不再推送展业推荐")
                            .setButtonCount(1)
                            .setSingleListener(new TipsDialog.SingleListener() {
                                @Override
                                public void onConfirm() {
                                    closeWithAnimation();
                                    presenter.closeGuide(guideInfo.type);
                                }
                            }).build().show();
                    return;
                }

                // The plain close path starts the animation and notifies the presenter only when
                // the guide info is valid.
                closeWithAnimation();
                if (guideInfo != null && guideInfo.isValid()) {
                    presenter.closeGuide(guideInfo.type);
                }
                break;
            case R.id.tv_share:
            case R.id.iv_head_line_share:
                // The share always targets the page currently shown in the pager.
                int current = viewPager.getCurrentItem();
                adapter.getShareHelper().share(current, shareListener);
                break;
            case R.id.tv_ignore:
                analyIgnoreClick();
                anlayIgnorePopShow(getPageTitle());
                // Two-button confirmation: cancel only records the choice, while confirm closes
                // and then asks the presenter to ignore this guide type.
                new TipsDialog.Builder(v.getContext())
                        .setMessage(guideInfo.type == 1 ? "确定不再接受海报推荐？" : "确定不再接受展业推荐？")
                        .setButtonCount(2)
                        .setDoubleListener(new TipsDialog.DoubleListener() {
                            @Override
                            public void onCancel() {
                                anlayIgnorePopClick("取消", getPageTitle());
                            }

                            @Override
                            public void onConfirm() {
                                closeWithAnimation();
                                anlayIgnorePopClick("确定", getPageTitle());
                                if (guideInfo != null && guideInfo.isValid()) {
                                    presenter.ignoreGuide(guideInfo.type);
                                }
                            }
                        }).build().show();
                break;
            // The confirm button lives on the guide layout, so by then closeWithAnimation takes
            // its direct finishGuide branch.
            case R.id.tv_sure:
                closeWithAnimation();
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // back key behaves like the close button
        boolean handled;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Routing through the close button means back also gets the close-rule dialog and the
            // mesh animation.
            closeButton.performClick();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Hides the poster info and shows the post-share guide; isGuideShowing reads this visibility.
     */
    private void showGuideLayout() {
        infoLayout.setVisibility(View.GONE);
        guideLayout.setVisibility(View.VISIBLE);
    }

    /**
     * With the guide layout visible, the activity finishes at once. Otherwise the info layout is
     * snapshotted into a bitmap and shown in a mesh view that warps toward the presenter's static
     * target point, with finishGuide running when the animation ends. The non-null sampleView
     * check makes repeated calls return early, which also skips analyClose. Any exception while
     * building the snapshot falls back to finishing immediately.
     */
    private void closeWithAnimation() {
        if (isGuideShowing()) {
            finishGuide();
        } else {
            try {
                if (sampleView != null) {
                    return;
                }
                // The drawing cache is copied and then destroyed, so the mesh keeps its own bitmap
                // after the cache is freed.
                infoLayout.setDrawingCacheEnabled(true);
                Bitmap bg = Bitmap.createBitmap(infoLayout.getDrawingCache());
                infoLayout.destroyDrawingCache();
                sampleView = new BitmapMesh.SampleView(this, bg);
                EventBus.getDefault().post(new PromotionToolbarLocationEvent(guideInfo != null && guideInfo.type == 2 ? "朋友圈展业" : "海报"));
                sampleView.setTargetPoint(PromotionGuidePresenter.targetPoint);
                container.addView(sampleView);
                // The real layout is hidden only after the mesh view holding its image is added,
                // so the content does not blink during the switch.
                infoLayout.setVisibility(View.GONE);
                sampleView.startMeshAnimation(false, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        finishGuide();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                finishGuide();
            }
        }
        analyClose(getTitle() + "");
    }

    /**
     * Shared end of every animated close: finish, apply the exit transition, then reset the
     * presenter's static state.
     */
    private void finishGuide() {
        finish();
        overrideExitAnimation();
        PromotionGuidePresenter.reset();
    }

    /**
     * True while the pager shows its last page; it enables the footer swipe in dispatchTouchEvent.
     */
    boolean atLastPage = false;
    private boolean pageListenerAdded = false;


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Recomputed on every focus change, so a guide with a single page counts as being on its
        // last page without any page selection.
        atLastPage = viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1;
        // The page listener is added once; focus changes repeat during the activity's life.
        if (pageListenerAdded) {
            return;
        }
        pageListenerAdded = true;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (currentPage != position && promotions != null) {
                    try {
                        // Promotion ids are parsed as integers for the tracking event; an index
                        // out of range gives 0, and a parse failure is caught so that currentPage
                        // still updates.
                        int from = currentPage >= 0 && currentPage < promotions.size() ? Integer.valueOf(promotions.get(currentPage).getId()) : 0;
                        int to = position >= 0 && position < promotions.size() ? Integer.valueOf(promotions.get(position).getId()) : 0;
                        // Direction is judged against the previous page, so the first selection,
                        // with currentPage at -1, always reports "right".
                        analyTab(position > currentPage ? "right" : "left", from, to, "index_popup");
                        analySensorsTab(position > currentPage ? 1 : 0, getTitle() != null ? getTitle().toString() : null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    currentPage = position;
                }
                atLastPage = viewPager.getAdapter().getCount() - 1 == position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    float downX = 0;
    float dragOffset = 0;
    /**
     * Extra pixels beyond the footer width the finger must travel left before a release counts as
     * a completed swipe.
     */
    int swipeThreshold = 30;
    /**
     * Set once a last-page swipe completes; it stops further footer dragging until onResume resets
     * it.
     */
    boolean swipeDone = false;
    /**
     * Footer's resting X, taken once from the decor width on the first drag; the footer slides in
     * from there.
     */
    int footerStartX = 0;

    @Override
    protected void onResume() {
        super.onResume();
        // Returning after a completed swipe puts the footer back off screen at the right edge and
        // the pager holder back at 0, so dragging can start again.
        if (swipeDone) {
            swipeDone = false;
            footerLayout.setX(getWindow().getDecorView().getWidth());
            viewPagerHolder.setX(0);
        }
        // After a share, coming back closes the guide, unless the share record already switched to
        // the guide layout.
        if (shareInProgress) {
            if (!isFinishing() && !isGuideShowing()) {
                closeWithAnimation();
            }
        }
    }

    private boolean isGuideShowing() {
        return guideLayout != null && guideLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * On the last page a left drag pulls the footer in from the right edge and moves the pager
     * holder with it. Every event still reaches super, so the pager and child views keep their
     * normal handling.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (footerLayout == null || viewPagerHolder == null) {
            return super.dispatchTouchEvent(ev);
        }

        if (footerWidth == 0) {
            footerWidth = footerLayout.getWidth();
        }

        if (atLastPage && !swipeDone) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    dragOffset = 0;
                    if (footerStartX == 0) {
                        footerStartX = getWindow().getDecorView().getWidth();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    dragOffset = ev.getX() - downX;
                    footerLayout.setX(footerStartX + dragOffset);
                    // The release threshold is footerWidth + swipeThreshold. For example, with a
                    // 200 px footer a release needs dragOffset <= -230, and at that point the
                    // footer sits at footerStartX - 230.
                    boolean breachThreshold = -dragOffset >= footerWidth + swipeThreshold;
                    refreshText.setText((breachThreshold ? "释放" : "左滑") + "查看更多");
                    // The holder only follows leftward drags; a drag to the right moves the footer
                    // alone.
                    if (dragOffset < 0) {
                        viewPagerHolder.setX(dragOffset);
                    }
                    break;
                default:
                    // The default branch covers ACTION_UP, ACTION_CANCEL and any other action, so
                    // every gesture end decides between navigation and snap-back.
                    swipeDone = -dragOffset >= footerWidth + swipeThreshold;
                    if (swipeDone) {
                        analySensorsTab(2, getTitle() != null ? getTitle().toString() : null);
                        analyMore(RouterConstants.buildUrl("dailyshow/index"), "index_popup");

                        // Type 2 opens the daily page on its "topline" tab; other types open the
                        // post list.
                        if (guideInfo != null && guideInfo.type == 2) {
                            Router.build(this, RouterConstants.buildUrl("dailyshow/index"))
                                    .withParam("tab", "topline")
                                    .navigate();
                        } else {
                            Router.build(this, RouterConstants.buildUrl("post/list")).navigate();
                        }
                        // finish current activity
                        viewPagerHolder.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    finish();
                                    overrideExitAnimation();
                                }
                            }
                        }, 500);
                    } else {
                        // Ending the previous snap-back first jumps it to its final position and
                        // drops its listeners, so two animators never move the footer at once.
                        if (animator != null) {
                            animator.end();
                            animator.removeAllUpdateListeners();
                        }
                        // Animates the offset from where the finger left back to 0 over 200 ms,
                        // moving the footer by the same amount and the holder only while the value
                        // is at or below 0.
                        animator = ValueAnimator.ofFloat(dragOffset, 0);
                        animator.setDuration(200);
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                float f = (float) animation.getAnimatedValue();
                                footerLayout.setX(footerStartX + f);
                                if (f <= 0) {
                                    viewPagerHolder.setX(f);
                                }
                            }
                        });
                        animator.start();
                    }
                    return super.dispatchTouchEvent(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    protected void overrideEnterAnimation() {
        // Fades this activity in without animating the activity underneath.
        overridePendingTransition(R.anim.activity_fade_in, 0);
    }

    @Override
    protected void overrideExitAnimation() {
        overridePendingTransition(R.anim.anim_pop_alpha_in, R.anim.anim_pop_alpha_out);
    }


    @Override
    protected void onDestroy() {
        // The adapter is released before super.onDestroy, and the static flag is cleared whichever
        // way the activity ended.
        if (adapter != null) {
            adapter.release();
        }

        guideShowing = false;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag here as well resets it as soon as the activity is known to be leaving,
        // before onDestroy is called.
        if (isFinishing()) {
            guideShowing = false;
        }
    }
}
