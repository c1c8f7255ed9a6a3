/*
 * Shows one promotion video, either looped full screen or as a translucent "saving" overlay, and
 * saves it to the system album, optionally with a business-card watermark burned in. Each onResume
 * downloads the video into the app cache and checks its MD5 against the "sign" extra. A valid file
 * is then played, or in moments mode saved automatically. Saving goes through checkRewardThenSave,
 * which can require login and a paid reward handled by PromotionRewardPresenter, whose results
 * come back through the IPromotionRewardView methods. The watermark views are filled from
 * PromotionWaterMarkPresenter's static data, refreshed on EventBus events, and repositioned once
 * playback is prepared.
 */
package com.alveza.sixapp.promotion.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import bolts.Task;

import com.dueeeke.videoplayer.player.VideoView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.Task.TaskExecutor;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.ClipBoardUtils;
import com.alveza.base.util.FileUtils;
import com.alveza.base.util.MD5Utils;
import com.alveza.base.util.SaveUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.modvideo.data.CommonDaoUtils;
import com.alveza.modvideo.data.DaoUtilsStore;
import com.alveza.modvideo.data.VideoInfo;
import com.alveza.modvideo.download.VideoDownloadTaskManager;
import com.alveza.modvideo.editer.mediacodec.VideoClipper;
import com.alveza.modvideo.widget.MovieProgressBar;
import com.alveza.modvideo.widget.MyVideoPlayerView;
import com.alveza.pay.XrkPayManager;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.data.Cache;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.PosterStore;
import com.alveza.sixapp.entity.Account;
import com.alveza.sixapp.entity.VisitingCard;
import com.alveza.sixapp.promotion.bean.Promotion;
import com.alveza.sixapp.promotion.bean.PromotionSwitches;
import com.alveza.sixapp.promotion.bean.SensorsPromotionData;
import com.alveza.sixapp.promotion.event.PromotionUpdateEvent;
import com.alveza.sixapp.promotion.event.PromotionWaterMarkUpdateEvent;
import com.alveza.sixapp.promotion.interfaces.IPromotionRewardView;
import com.alveza.sixapp.promotion.presenter.PromotionRewardPresenter;
import com.alveza.sixapp.promotion.presenter.PromotionVisitingCardCombinePresenter;
import com.alveza.sixapp.promotion.presenter.PromotionWaterMarkPresenter;
import com.alveza.sixapp.promotion.widget.PromotionDaysWaterMarkView;
import com.alveza.sixapp.promotion.widget.PromotionPersonalWaterMarkView;
import com.alveza.sixapp.promotion.widget.PromotionRewardConfirmDialog;
import com.alveza.sixapp.promotion.widget.PromotionRewardDialog;
import com.alveza.sixapp.promotion.widget.PromotionRewardSuccessDialog;
import com.alveza.sixapp.promotion.widget.PromotionRewardTipsDialog;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.dialog.LoadingDialog;
import com.alveza.sixapp.ui.extend.CommonActivity;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.util.SensorAnalyUtils;
import com.alveza.sixapp.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Listens to its own buttons and the root layout, and receives reward-flow callbacks from
 * PromotionRewardPresenter through IPromotionRewardView.
 */
public class PromotionScreenPlayerActivity extends CommonActivity implements View.OnClickListener, IPromotionRewardView {

    /**
     * Values of the "type" intent extra, which defaults to TYPE_FULL_SCREEN; any other value makes
     * initial skip both visibility setups and keep the layout's own defaults.
     */
    public static final int TYPE_FULL_SCREEN = 1;
    public static final int TYPE_MOMENTS = 2;

    private RelativeLayout rootLayout;
    private RelativeLayout playLayout;
    private RelativeLayout buttonLayout;
    private RelativeLayout progressLayout;
    private RelativeLayout failLayout;
    private LinearLayout saveProgressLayout;
    private MovieProgressBar progressBar;
    private MyVideoPlayerView videoPlayer;
    private FrescoImageView videoImage;
    private PromotionDaysWaterMarkView daysWaterMark;
    private PromotionPersonalWaterMarkView personalWaterMark;
    private ImageView saveImage;

    private PromotionRewardDialog rewardDialog;
    private PromotionRewardConfirmDialog rewardConfirmDialog;
    private PromotionWaterMarkPresenter waterMarkPresenter;
    private PromotionVisitingCardCombinePresenter visitingCardPresenter;
    private PromotionRewardPresenter rewardPresenter;

    /**
     * Download source, and also the key for the VideoInfo record and the download task.
     */
    private String videoUrl;
    private String promotionId;
    /**
     * Path of the cached download; it is set when a download starts and cleared on error or pause,
     * and saveVideo does nothing while it is empty.
     */
    private String localVideoPath;
    private String imageUrl;
    private String shareContent;
    /**
     * Expected MD5 of the downloaded file; an empty sign makes checkFileMd5 fail, so the video is
     * treated as broken.
     */
    private String videoSign;
    private int displayType;
    /**
     * List position passed back in PromotionUpdateEvent after a successful reward; -1 (the
     * default) skips that update.
     */
    private int position;
    /**
     * Set from the "has_water_mark" extra; without it the watermark views stay hidden and the
     * video is saved as a plain copy.
     */
    private boolean hasWaterMark;
    private Promotion promotion;
    private SensorsPromotionData sensorsData;
    /**
     * Set in the download prepare callback; 0 means prepare never ran, and the video_saved event
     * then reports "0" instead of an elapsed time.
     */
    private long downloadStartTime;

    private CommonDaoUtils<VideoInfo> videoInfoDao = DaoUtilsStore.getInstance().getStore();

    /**
     * These three are filled only by updateWaterMarks when the user is logged in and watermark
     * data is ready; saveVideo checks visitingCard and switches for null before using them.
     */
    private VisitingCard visitingCard;
    private Account account;
    private PromotionSwitches switches;

    @Override
    protected void setupViews() {
        // The window flags are added before setContentView; FLAG_FULLSCREEN is added only when
        // hasAndroidP is false.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
        if (!AndroidUtils.hasAndroidP()) {
            //noinspection deprecation
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_promotion_screen_play);
        setTitleBarVisible(false);
    }

    @Override
    public void finish() {
        // The fade-out transition is set after super.finish so it applies to this exit; the back
        // key, the close buttons and the login event all close the page through this method.
        super.finish();
        overridePendingTransition(0, R.anim.activity_fade_out);
    }

    @Override
    protected void initial() {
        rootLayout = findViewById(R.id.rl_root);
        playLayout = findViewById(R.id.rl_play);
        buttonLayout = findViewById(R.id.rl_button);
        progressLayout = findViewById(R.id.rl_progress);
        failLayout = findViewById(R.id.rl_fail);
        saveProgressLayout = findViewById(R.id.ll_save_progress);
        progressBar = findViewById(R.id.progress_bar);
        videoPlayer = findViewById(R.id.v_video_player);
        videoImage = findViewById(R.id.iv_video);
        daysWaterMark = findViewById(R.id.v_video_days_water_mark);
        personalWaterMark = findViewById(R.id.v_video_personal_water_mark);
        saveImage = findViewById(R.id.iv_save);

        rootLayout.setOnClickListener(this);
        saveImage.setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_retry).setOnClickListener(this);

        // 获取参数
        Intent intent = getIntent();
        videoUrl = intent.getStringExtra("url");
        promotionId = intent.getStringExtra("id");
        imageUrl = intent.getStringExtra("img");
        shareContent = intent.getStringExtra("content");
        displayType = intent.getIntExtra("type", TYPE_FULL_SCREEN);
        position = intent.getIntExtra("position", -1);
        videoSign = intent.getStringExtra("sign");
        hasWaterMark = intent.getBooleanExtra("has_water_mark", false);
        promotion = intent.getParcelableExtra("promotion");
        sensorsData = (SensorsPromotionData) intent.getSerializableExtra("promotion_sensor");
        // Falls back to an empty analytics record so the many sensorsData field reads below and in
        // the callbacks never hit null.
        if (sensorsData == null) {
            sensorsData = new SensorsPromotionData(null, null, null, null, null, "小视频",
                    null, null, null, null, -1, -1, null);
        }

        // 更新页面名称
        sensorsData.title = "全屏播放界面";

        // 获取名片和水印数据
        updateWaterMarks();

        // 获取水印
        if (hasWaterMark) {
            // When the watermark data is already ready, only the combine presenter is needed.
            // Otherwise loading is started and visitingCardPresenter stays null, so saveVideo on
            // this page falls back to a plain copy even if the data arrives later.
            if (isWaterMarkEnabled()) {
                visitingCardPresenter = new PromotionVisitingCardCombinePresenter();
            } else {
                waterMarkPresenter = new PromotionWaterMarkPresenter();
                waterMarkPresenter.loadWaterMarkData();
            }
        }

        // 打赏
        boolean hasReward = promotion != null && promotion.getData() != null
                && promotion.getData().getRewardSwitch() == 1
                && promotion.getData().getRewardStatus() != 1;
        // The reward presenter exists only when the reward switch is 1 and the status is not 1.
        // For example, switch 1 with status 0 creates it, while switch 1 with status 1 (already
        // paid) or switch 0 does not.
        if (hasReward) {
            rewardPresenter = new PromotionRewardPresenter();
            rewardPresenter.setView(this);
        }

        if (displayType != TYPE_FULL_SCREEN) {
            // In moments mode the player and buttons are hidden and the save progress shows over a
            // translucent background. The root is disabled so a tap on it cannot close the page
            // mid-save; only tv_cancel can.
            if (displayType == TYPE_MOMENTS) {
                buttonLayout.setVisibility(View.GONE);
                videoPlayer.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                saveProgressLayout.setVisibility(View.VISIBLE);
                failLayout.setVisibility(View.GONE);
                rootLayout.setBackgroundResource(R.color.transparent_80);
                rootLayout.setEnabled(false);
                if (StringUtils.isNotEmpty(imageUrl)) {
                    videoImage.loadUrl(imageUrl);
                }
                // Exposure event for the saving overlay, sent once when the page is set up in
                // moments mode.
                SensorAnalyUtils.analySensorExposure(false, sensorsData.materialId, null, null, null, null, "朋友圈展业", "保存视频中");
            }
        } else {
            buttonLayout.setVisibility(View.VISIBLE);
            videoPlayer.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.VISIBLE);
            saveProgressLayout.setVisibility(View.GONE);
            failLayout.setVisibility(View.GONE);
            // Full-screen mode loops playback and shows the cover image until the download
            // completes and playVideo hides it.
            videoPlayer.setLooping(true);
            rootLayout.setBackgroundResource(R.color.black);
            if (StringUtils.isNotEmpty(imageUrl)) {
                videoImage.loadUrl(imageUrl);
            }
        }

        // 神策
        analyAppClick(this, findViewById(R.id.tv_cancel),
                "按钮点击", sensorsData.title, "保存视频中", sensorsData.materialId);

        analyAppClick(this, findViewById(R.id.iv_close),
                "页面关闭", sensorsData.title, null, sensorsData.materialId);

        // This call matches the long overload, which carries the full material and company context
        // of the save button.
        analyAppClick(this, findViewById(R.id.iv_save),
                "按钮点击", sensorsData.title, null, "保存视频", sensorsData.materialId, sensorsData.position,
                sensorsData.objectId, sensorsData.objectType, sensorsData.publisher, sensorsData.materialText,
                sensorsData.companyId, sensorsData.company, sensorsData.outerChannel, sensorsData.paymentStatus, sensorsData.vipType);

        analyAppClick(this, findViewById(R.id.tv_back),
                "按钮点击", sensorsData.title, null, sensorsData.materialId);

        analyAppClick(this, findViewById(R.id.tv_retry),
                "按钮点击", sensorsData.title, null, sensorsData.materialId);

        analyPageView(sensorsData.title, sensorsData.objectType, sensorsData.materialId, sensorsData.position,
                sensorsData.objectId, sensorsData.publisher, sensorsData.materialText,
                sensorsData.companyId, sensorsData.company, sensorsData.outerChannel, sensorsData.paymentStatus, sensorsData.vipType);

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // A save goes through the reward gate instead of straight to saveVideo; the root,
        // tv_cancel and tv_back all just close; retry starts a new download.
        switch (view.getId()) {
            case R.id.iv_save:
                checkRewardThenSave();
                if (StringUtils.isNotEmpty(sensorsData.materialId)) {
                    // Only this save event is skipped when materialId is empty.
                    analySave(sensorsData.materialId, "video");
                }
                break;

            case R.id.tv_cancel:
            case R.id.rl_root:
            case R.id.tv_back:
                finish();
                break;

            case R.id.tv_retry:
                startVideoDownload();
                break;

            default:
                break;
        }
        // Runs for every view, including the ones the switch ignores.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTranslucent(true);
        setDarkText(false);
        setDarkStatusBar(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Stops every task held by the shared download manager, not only this page's, before the
        // player and dialogs are torn down.
        VideoDownloadTaskManager.getInstance().stopAll();
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        if (rewardDialog != null) {
            rewardDialog.dismissSafely();
            rewardDialog = null;
        }
        if (rewardConfirmDialog != null) {
            rewardConfirmDialog.dismissIfShowing();
            rewardConfirmDialog = null;
        }
        // Clearing the pending order and nulling the presenter keeps the delayed check scheduled
        // in onResume from running against this finished page.
        if (rewardPresenter != null) {
            rewardPresenter.clearRewardOrder();
            rewardPresenter = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through finish so the fade-out transition also applies here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessEvent event) {
        // Events that arrive while AccountManager still reports no login are ignored.
        if (!AccountManager.getInstance().isLoggedIn()) {
            return;
        }

        // 登录后，如果此页面展示的内容需要打赏，关闭此页面
        if (promotion != null && promotion.getData() != null && promotion.getData().getRewardSwitch() == 1) {
            finish();
        }
    }

    @Override
    public void onPause() {
        if (videoPlayer != null) {
            // Only playback is paused here; the download is started again in onResume.
            videoPlayer.pause();
        }
        super.onPause();
    }

    private boolean isWaterMarkEnabled() {
        // Reads shared readiness state held by PromotionWaterMarkPresenter, so the result can
        // change between calls on the same page.
        return PromotionWaterMarkPresenter.isWaterMarkReady();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPromotionWaterMarkUpdateEvent(PromotionWaterMarkUpdateEvent event) {
        // Skips the refresh once the page is closing so its views are not restyled on the way out.
        if (isFinishing()) {
            return;
        }
        updateWaterMarks();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, both the first show and any return to the page, so a video that
        // failed or was paused is requested again.
        startVideoDownload();

        // A pending order, such as one made through an external payment, is checked after 1000 ms.
        // The test is repeated inside the task because onDestroy may have cleared the presenter by
        // then.
        if (rewardPresenter != null && rewardPresenter.hasOrder()) {
            TaskExecutor.scheduleTaskOnUiThread(1000, () -> {
                if (rewardPresenter != null && rewardPresenter.hasOrder()) {
                    rewardPresenter.showRewardResult();
                }
            });
        }
    }

    /**
     * Records a save with the material id and product type "video"; the body is empty and relies
     * on the EventTrace annotation.
     */
    @EventTrace("app_zhanye_fullscreen_video_save")
    private void analySave(@EventTraceParam("id") String id,
                           @EventTraceParam("product_type") String productType) {
    }

    @SensorsTrace(type = 5)
    private void analyAppClick(@SensorsTraceContext Context context,
                               @SensorsTraceView View view,
                               @SensorsTraceParam("event_type") String eventType,
                               @SensorsTraceParam("$title") String title,
                               @SensorsTraceParam("type") String type,
                               @SensorsTraceParam("$element_content") String elementContent,
                               @SensorsTraceParam("material_id") String materialId,
                               @SensorsTraceParam("position") String position,
                               @SensorsTraceParam("object_id") String objectId,
                               @SensorsTraceParam("object_type") String objectType,
                               @SensorsTraceParam("published_role") String publishedRole,
                               @SensorsTraceParam("material_text") String materialText,
                               @SensorsTraceParam("company") String company,
                               @SensorsTraceParam("company_id") String companyId,
                               @SensorsTraceParam("outer_channel") String outerChannel,
                               @SensorsTraceParam("share_type") int paymentStatus,
                               @SensorsTraceParam("information") int vipType) {
    }

    @SensorsTrace(type = 5)
    private void analyAppClick(@SensorsTraceContext Context context,
                               @SensorsTraceView View view,
                               @SensorsTraceParam("event_type") String eventType,
                               @SensorsTraceParam("$title") String title,
                               @SensorsTraceParam("type") String type,
                               @SensorsTraceParam("object_id") String objectId) {
    }

    @SensorsTrace("page_view")
    private void analyPageView(@SensorsTraceParam("title") String title,
                               @SensorsTraceParam("type") String type,
                               @SensorsTraceParam("material_id") String materialId,
                               @SensorsTraceParam("position") String position,
                               @SensorsTraceParam("object_id") String objectId,
                               @SensorsTraceParam("published_role") String publishedRole,
                               @SensorsTraceParam("material_text") String materialText,
                               @SensorsTraceParam("company") String company,
                               @SensorsTraceParam("company_id") String companyId,
                               @SensorsTraceParam("outer_channel") String outerChannel,
                               @SensorsTraceParam("share_type") int paymentStatus,
                               @SensorsTraceParam("information") int vipType) {
    }

    /**
     * Reward payment result event; payResult carries "success", "pay_cancel" or "pay_fail" from
     * the reward callbacks below.
     */
    @SensorsTrace("dashang_pay_order_result")
    private void analyOrderResult(@SensorsTraceParam("title") String title,
                                  @SensorsTraceParam("type") String payResult,
                                  @SensorsTraceParam("material_id") String materialId,
                                  @SensorsTraceParam("position") String position,
                                  @SensorsTraceParam("object_id") String objectId,
                                  @SensorsTraceParam("object_type") String objectType,
                                  @SensorsTraceParam("information") String information,
                                  @SensorsTraceParam("outer_channel") String outerChannel) {
    }

    /**
     * Error event for watermark save failures; the code is "001" when the bitmap call throws,
     * "002" when the encoder fails and "003" when the bitmap is null or recycled.
     */
    @SensorsTrace("error_collector")
    private void analySaveError(@SensorsTraceParam("title") String title,
                                @SensorsTraceParam("object_id") String id,
                                @SensorsTraceParam("object_name") String objectName,
                                @SensorsTraceParam("info") String errorMsg,
                                @SensorsTraceParam("code") String errorCode) {
    }

    @SensorsTrace("page_loading_failed")
    private void analyLoadFailed(@SensorsTraceParam("title") String title,
                                 @SensorsTraceParam("type") String type,
                                 @SensorsTraceParam("position") String position,
                                 @SensorsTraceParam("object_id") String objectId) {
    }

    @SensorsTrace("video_saved")
    private void analySaved(@SensorsTraceParam("title") String title,
                            @SensorsTraceParam("type") String type,
                            @SensorsTraceParam("object_id") String objectId,
                            @SensorsTraceParam("information") String information) {
    }

    /**
     * Does nothing unless both the url and the promotion id are set. The cached file is named
     * after the promotion id, so id "p1" gives "p1.mp4" in the app cache's "video" directory. Each
     * listener callback returns early once the page is finishing, because the download can report
     * back after the user has left.
     */
    private void startVideoDownload() {
        if (StringUtils.isEmpty(videoUrl) || StringUtils.isEmpty(promotionId)) {
            return;
        }

        String directory = FileUtils.getAppCache(this, "video");
        String fileName = promotionId + ".mp4";
        localVideoPath = directory + fileName;
        VideoDownloadTaskManager.getInstance().startDownload(videoUrl, directory, fileName,
                new VideoDownloadTaskManager.DownloadListener() {
                    @Override
                    public void completed(boolean hitCache) {
                        if (isFinishing()) {
                            return;
                        }
                        // A missing file, an empty sign or a hash mismatch all count as a failed
                        // load. The file and its database record are deleted so the next retry
                        // downloads again instead of reusing the bad copy.
                        if (!checkFileMd5(localVideoPath, videoSign)) {
                            buttonLayout.setVisibility(View.GONE);
                            videoPlayer.setVisibility(View.GONE);
                            progressLayout.setVisibility(View.GONE);
                            failLayout.setVisibility(View.VISIBLE);
                            // Disabling the root keeps a stray tap on the failure screen from
                            // closing the page; only back and retry respond.
                            rootLayout.setEnabled(false);
                            ToastUtils.toastMessage(PromotionScreenPlayerActivity.this, "视频加载失败！");
                            deleteDownloadedVideo(videoUrl, localVideoPath);
                            return;
                        }

                        progressLayout.setVisibility(View.GONE);
                        // Full screen starts playback right away. Moments mode schedules the save
                        // 100 ms later on the UI thread, going through the same reward gate as the
                        // save button.
                        if (displayType == TYPE_FULL_SCREEN) {
                            videoImage.setVisibility(View.GONE);
                            saveImage.setVisibility(View.VISIBLE);
                            playVideo(localVideoPath);
                        } else {
                            TaskExecutor.scheduleTaskOnUiThread(100, () -> checkRewardThenSave());
                        }

                        // Guard kept before the database work even though startVideoDownload
                        // already returned on an empty url.
                        if (StringUtils.isEmpty(videoUrl) || StringUtils.isEmpty(localVideoPath)) {
                            return;
                        }

                        VideoInfo videoInfo = videoInfoDao.findByUrl(videoUrl);
                        // A cache hit that already has a record needs no database update; any
                        // other case either inserts a new VideoInfo or refreshes the existing
                        // one's path, url and update time.
                        if (hitCache && videoInfo != null) {
                            return;
                        }

                        // 添加到数据库
                        if (videoInfo == null) {
                            long currentTimeMillis = System.currentTimeMillis();
                            // The tag is the promotion id; the timestamp is used only when the id
                            // is null.
                            String tag = promotionId == null ? String.valueOf(currentTimeMillis) : promotionId;
                            videoInfo = new VideoInfo(null, tag, localVideoPath, videoUrl, currentTimeMillis);
                            videoInfoDao.insert(videoInfo);
                        } else {
                            videoInfo.setLocalPath(localVideoPath);
                            videoInfo.setUrl(videoUrl);
                            videoInfo.setUpdateTime(System.currentTimeMillis());
                            videoInfoDao.save(videoInfo);
                        }
                    }

                    @Override
                    public void error(Throwable t) {
                        if (isFinishing()) {
                            return;
                        }
                        buttonLayout.setVisibility(View.GONE);
                        videoPlayer.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.GONE);
                        failLayout.setVisibility(View.VISIBLE);
                        rootLayout.setEnabled(false);

                        deleteDownloadedVideo(videoUrl, localVideoPath);
                        localVideoPath = null;
                        ToastUtils.toastMessage(PromotionScreenPlayerActivity.this, "视频加载失败！");

                        String pageName = displayType == TYPE_FULL_SCREEN ?
                                "全屏播放界面" : "朋友圈展业";
                        analyLoadFailed(pageName, "小视频", "视频全屏页", sensorsData.materialId);
                    }

                    @Override
                    public void paused() {
                        if (isFinishing()) {
                            return;
                        }
                        localVideoPath = null;
                        buttonLayout.setVisibility(View.GONE);
                        videoPlayer.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.GONE);
                        failLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void prepare() {
                        if (isFinishing()) {
                            return;
                        }
                        if (displayType == TYPE_FULL_SCREEN) {
                            buttonLayout.setVisibility(View.VISIBLE);
                            videoPlayer.setVisibility(View.VISIBLE);
                            saveImage.setVisibility(View.GONE);
                            rootLayout.setEnabled(true);
                        }
                        progressLayout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(0.0f);
                        saveProgressLayout.setVisibility(displayType != TYPE_MOMENTS ?
                                View.GONE : View.VISIBLE);
                        failLayout.setVisibility(View.GONE);
                        downloadStartTime = System.currentTimeMillis();
                    }

                    @Override
                    public void progress(int progress) {
                        if (isFinishing()) {
                            return;
                        }
                        // The integer progress from the download manager is passed straight to the
                        // bar.
                        progressBar.setProgress(progress);
                    }
                });
    }

    private void playVideo(String videoPath) {
        // Does nothing without a player or a path. The listener is attached before setUrl and
        // start so the STATE_PREPARED change is not missed.
        if (videoPlayer != null && !StringUtils.isEmpty(videoPath)) {
            videoPlayer.setOnStateChangeListener(new VideoView.OnStateChangeListener() {
                @Override
                public void onPlayStateChanged(int playState) {
                    switch (playState) {
                        // 准备完成
                        case VideoView.STATE_PREPARED:
                            // STATE_PREPARED is the first point at which getVideoSize() is expected
                            // to be known, so the watermark margins are fixed here and not before
                            // start().
                            adjustWatermarkMargins(videoPlayer.getVideoSize());
                            break;

                        default:
                            break;
                    }
                }

                @Override
                public void onPlayerStateChanged(int playerState) {
                }
            });
            videoPlayer.setUrl(videoPath);
            videoPlayer.start();
        }
    }

    /**
     * Returns true only when the path is non-empty, the file exists, the sign is non-empty and the
     * computed MD5 equals the sign exactly. String.equals is case-sensitive, so a hash of the same
     * value in a different letter case fails the check.
     */
    private boolean checkFileMd5(String path, String sign) {
        if (StringUtils.isEmpty(path)) {
            return false;
        }

        boolean result = false;
        File file = new File(path);
        if (file.exists() && StringUtils.isNotEmpty(sign)) {
            String md5 = MD5Utils.md5File(file);
            if (StringUtils.isNotEmpty(md5) && md5.equals(sign)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Removes the download task, then the database record and the file. An empty url skips all
     * three, and an empty path skips only the file deletion.
     */
    private void deleteDownloadedVideo(String videoUrl, String videoPath) {
        if (videoInfoDao == null || StringUtils.isEmpty(videoUrl)) {
            return;
        }
        VideoInfo videoInfo = videoInfoDao.findByUrl(videoUrl);
        // 移除下载任务
        VideoDownloadTaskManager.getInstance().removeTask(videoUrl);
        if (videoInfo != null) {
            videoInfoDao.delete(videoInfo);
        }
        if (StringUtils.isEmpty(videoPath)) {
            return;
        }
        File videoFile = new File(videoPath);
        if (videoFile.exists()) {
            videoFile.delete();
        }
    }

    private void adjustWatermarkMargins(int[] sizes) {
        // Fewer than two sizes, or any zero or negative width or height for the video or the
        // layout, leaves the margins as they are.
        if (sizes == null || sizes.length < 2) {
            return;
        }
        final int videoWidth = sizes[0];
        final int videoHeight = sizes[1];
        final int rootWidth = playLayout.getWidth();
        final int rootHeight = playLayout.getHeight();
        if (videoWidth <= 0 || videoHeight <= 0 || rootWidth <= 0 || rootHeight <= 0) {
            return;
        }

        int topMargin = 0;
        float videoScale = videoWidth / (videoHeight * 1.0f);
        float rootScale = rootWidth / (rootHeight * 1.0f);
        int videoPlayerHeight = rootHeight;
        // A video wider than the layout's aspect ratio is fit to the width and letterboxed; a
        // narrower one fills the full height, so the margin is just the 12 dp inset. Example:
        // layout 1080x1920 (scale 0.5625) and video 1920x1080 (scale about 1.78) give a picture
        // height of 607 and a margin of (1920 - 607) / 2 = 656 px plus 12 dp.
        if (videoScale > rootScale) {
            videoPlayerHeight = (int) (rootWidth / videoScale);
        }

        topMargin = (rootHeight - videoPlayerHeight) / 2 + ViewUtils.dip2px(this, 12);

        RelativeLayout.LayoutParams daysMarginLayoutParams = (RelativeLayout.LayoutParams) daysWaterMark.getLayoutParams();
        daysMarginLayoutParams.topMargin = topMargin;
        daysWaterMark.setLayoutParams(daysMarginLayoutParams);

        RelativeLayout.LayoutParams personalMarginLayoutParams = (RelativeLayout.LayoutParams) personalWaterMark.getLayoutParams();
        // The same value is the days mark's top margin and the personal mark's bottom margin, so
        // both are offset equally from the top and bottom.
        personalMarginLayoutParams.bottomMargin = topMargin;
        personalWaterMark.setLayoutParams(personalMarginLayoutParams);
    }

    /**
     * Called from initial and again on each watermark update event. When logged in, flagged with
     * hasWaterMark and with data ready, it caches the account, card and switches in fields for
     * saveVideo, styles both marks and sets what each shows from the switches. Otherwise both
     * marks are hidden and the fields keep whatever values they had before.
     */
    private void updateWaterMarks() {
        final int defaultTopPadding = ViewUtils.dip2px(this, 4);
        final int defaultMidPadding = ViewUtils.dip2px(this, 8);
        final int avatarSize = ViewUtils.dip2px(this, 40);
        final int personalTextWidth = ViewUtils.dip2px(this, 157);

        boolean isUserValid = AccountManager.getInstance().isLoggedIn();
        boolean isMarketingReady = hasWaterMark && isWaterMarkEnabled();
        if (isUserValid && isMarketingReady) {
            account = AccountManager.getInstance().getAccount();
            visitingCard = PromotionWaterMarkPresenter.getVisitingCard();
            switches = PromotionWaterMarkPresenter.getSwitches();

            daysWaterMark.setContainerRadius(2);
            daysWaterMark.setContentTextSize(10);
            daysWaterMark.setMiddlePadding(defaultTopPadding);
            daysWaterMark.setTexts(visitingCard.keepShare, visitingCard.employment);

            // 头像类名片
            personalWaterMark.setContainerRadius(2);
            personalWaterMark.setContentTextSize(12);
            personalWaterMark.setTextWidth(personalTextWidth);
            personalWaterMark.setAvatarSize(avatarSize);
            personalWaterMark.setMiddlePadding(defaultMidPadding);
            personalWaterMark.invalidate();
            personalWaterMark.setUserInfo(account.mePic, account.companyName, account.realName, account.phone);

            // Each mark is shown only when the video card switch is on and its own section switch
            // is on; the remaining switches choose which parts of each mark appear.
            daysWaterMark.setVisibility(switches.isVideoCardOn() && switches.hasVideoWork() ? View.VISIBLE : View.GONE);
            daysWaterMark.setKeepShareDisplay(switches.isVideoWorkClock());
            daysWaterMark.setEmploymentDisplay(switches.isVideoWorkEmployee());
            personalWaterMark.setVisibility(switches.isVideoCardOn() && switches.hasVideoUserCard() ? View.VISIBLE : View.GONE);
            personalWaterMark.setAvatarDisplay(switches.isVideoAvatarShown());
            personalWaterMark.setPersonalToDisplay(switches.isVideoCompanyOrNickname());
            personalWaterMark.setCompanyDisplay(switches.isVideoCompanyShown());
            personalWaterMark.setNicknameDisplay(switches.isVideoNicknameShown());
            personalWaterMark.setPhoneDisplay(switches.isVideoPhoneShown());

        } else {
            daysWaterMark.setVisibility(View.GONE);
            personalWaterMark.setVisibility(View.GONE);
        }
    }

    private void sharePromotion2() {
        // Fire-and-forget call on a background thread that sends the promotion id and the user's
        // real name; it runs only when logged in with a non-empty id, and its result is not read.
        boolean isUserValid = AccountManager.getInstance().isLoggedIn();
        if (isUserValid && StringUtils.isNotEmpty(promotionId)) {
            String userName = AccountManager.getInstance().getAccount().realName;
            Task.callInBackground(() -> ServiceManager.fetchService(PosterStore.class).sharePromotion(promotionId, userName));
        }
    }

    private void saveVideo() {
        // Without a downloaded file there is nothing to save. The copy gets a new name made of the
        // promotion id, the current milliseconds and ".mp4" in the Cache video directory, so
        // repeated saves do not overwrite each other.
        if (StringUtils.isEmpty(localVideoPath)) {
            return;
        }

        File destFile = new File(localVideoPath);
        String fileName = promotionId + System.currentTimeMillis() + ".mp4";
        String videoPath = Cache.getVideoFileDirectory() + fileName;
        File saveFile = FileUtils.createFile(Cache.getVideoFileDirectory(), fileName);

        // 是否需要名片
        boolean isUserValid = AccountManager.getInstance().isLoggedIn();
        boolean hasVisitingCard = false;
        // The card overlay needs a login, card and switches cached by updateWaterMarks and the
        // video card switch on.
        if (isUserValid && visitingCard != null && switches != null) {
            hasVisitingCard = switches.isVideoCardOn();
        }

        // 水印不可用，或者未使用名片时
        if (!hasWaterMark || !isWaterMarkEnabled() || !hasVisitingCard || visitingCardPresenter == null) {
            copyAndSaveVideo(destFile, saveFile, videoPath);
        } else {
            // 水印可用
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                ToastUtils.toastMessage(this, "当前手机系统版本较低，暂不支持视频叠加名片功能！");
                TaskExecutor.scheduleTaskOnUiThread(1000, () -> {
                    copyAndSaveVideo(destFile, saveFile, videoPath);
                });
            } else {
                // The uncancelable loading dialog stays up until the finish, error or fallback
                // branch dismisses it.
                LoadingDialog.showUncancelableLoading(this, "正在保存视频，请稍候");
                VideoClipper videoClipper = new VideoClipper();
                videoClipper.setInputPath(destFile.getPath());
                videoClipper.setOutputPath(saveFile.getPath());

                // 获取水印视图
                Bitmap bitmap;
                try {
                    // The watermark views are drawn into a bitmap sized to the video. An
                    // IllegalArgumentException here means a plain copy after 1000 ms, logged with
                    // code "001".
                    bitmap = visitingCardPresenter.combineWaterMarks(this, daysWaterMark,
                            personalWaterMark, videoClipper.getVideoSize());
                } catch (IllegalArgumentException e) {
                    // 视频水印生成失败，保存原视频，给个toast提示
                    LoadingDialog.dismissLoading();
                    analySaveError("全屏播放界面", sensorsData.materialId, "保存视频",
                            "获取水印控件Bitmap异常" + e.getMessage(), "001");
                    ToastUtils.toastMessage(this, "加载视频水印异常，请稍后重试");
                    TaskExecutor.scheduleTaskOnUiThread(1000, () -> {
                        copyAndSaveVideo(destFile, saveFile, videoPath);
                    });
                    return;
                }

                // The bitmap covers the whole frame, from (0, 0) to the video's width and height.
                int[] position = new int[]{0, 0, videoClipper.getVideoSize()[0], videoClipper.getVideoSize()[1]};
                if (bitmap != null && !bitmap.isRecycled()) {
                    videoClipper.setWaterMark(bitmap, position);

                    // 合成完成后回到主线程保存
                    videoClipper.setOnFinishListener(() -> Task.call(() -> {
                        LoadingDialog.dismissLoading();
                        SaveUtils.saveVideoToAlbum(this, videoPath);
                        if (StringUtils.isNotEmpty(shareContent)) {
                            ClipBoardUtils.copy(shareContent);
                        }
                        ToastUtil.show(this, "文案已复制，视频已保存到系统相册", Toast.LENGTH_LONG);
                        if (displayType == TYPE_MOMENTS) {
                            finish();
                        }
                        return null;
                    }, Task.UI_THREAD_EXECUTOR));

                    // On an encoder error the plain copy is written to the same output file; no
                    // thread switch is made in this path.
                    videoClipper.setOnErrorListener((thread, e) -> {
                        LoadingDialog.dismissLoading();
                        analySaveError("全屏播放界面", sensorsData.materialId, "保存视频",
                                "合成框架编解码合成水印失败：" + e.getMessage(), "002");
                        ToastUtils.toastMessage(this, "小视频名片叠加失败");
                        copyAndSaveVideo(destFile, saveFile, videoPath);
                    });
                    videoClipper.clip(0L, -1L);
                } else {
                    LoadingDialog.dismissLoading();
                    analySaveError("全屏播放界面", sensorsData.materialId, "保存视频",
                            "获取水印控件Bitmap后，Bitmap为空或已被回收", "003");
                    ToastUtils.toastMessage(this, "小视频名片叠加失败");
                    copyAndSaveVideo(destFile, saveFile, videoPath);
                }
            }
        }

        // Reported as soon as saving starts, before the overlay (which runs asynchronously) has
        // finished or failed.
        sharePromotion2();

        // 神策记录保存视频数据
        if (displayType == TYPE_MOMENTS) {
            analySaved("朋友圈展业", "小视频", sensorsData.materialId,
                    downloadStartTime == 0 ? "0" : String.valueOf(System.currentTimeMillis() - downloadStartTime));
        }
    }

    private void copyAndSaveVideo(File destFile, File saveFile, String videoPath) {
        // Copies the cached file, adds the copy to the album, puts the share text on the clipboard
        // if there is any and closes the page in moments mode. On an IOException it shows a
        // failure toast and closes the page in either mode.
        try {
            FileUtils.copyFile(destFile, saveFile);
            SaveUtils.saveVideoToAlbum(this, videoPath);
            if (StringUtils.isNotEmpty(shareContent)) {
                ClipBoardUtils.copy(shareContent);
            }
            ToastUtil.show(this, "文案已复制，视频已保存到系统相册", Toast.LENGTH_LONG);
            if (displayType == TYPE_MOMENTS) {
                finish();
            }
        } catch (IOException e) {
            ToastUtil.show(this, "视频保存失败", Toast.LENGTH_SHORT);
            finish();
        }
    }

    @Override
    public void showRewardDialogWithTitle(SensorsPromotionData data, String title) {
        // Shows the reward tips text in its own dialog.
        PromotionRewardTipsDialog tipsDialog = new PromotionRewardTipsDialog(this);
        tipsDialog.bindTips(data, title);
        tipsDialog.showAndTrack();
    }

    private void showRewardDialog(Promotion promotion, PromotionRewardSuccessDialog.OnRewardSuccessClickListener successClickListener) {
        // Needs the promotion data and a publisher. Any earlier order and amount dialog are
        // cleared first, so only one reward attempt is open at a time.
        if (promotion == null || promotion.getData() == null || promotion.getPublisher() == null) {
            return;
        }
        if (rewardPresenter != null) {
            rewardPresenter.clearRewardOrder();
        }
        if (rewardDialog != null) {
            rewardDialog.dismissSafely();
            rewardDialog = null;
        }
        rewardDialog = new PromotionRewardDialog(this);
        final String productId = promotion.getData().getProductId();
        final int productType = promotion.getData().getProductType();

        rewardDialog.bindReward(promotion.getData().getRewardConfig(),
                sensorsData, new PromotionRewardDialog.OnRewardClickListener() {
                    @Override
                    public void onTipsClick() {
                        // Tips are shown only once the presenter has text for them.
                        if (rewardPresenter != null && rewardPresenter.getRewardTips() != null) {
                            showRewardDialogWithTitle(sensorsData, rewardPresenter.getRewardTips());
                        }
                    }

                    @Override
                    public void onAmountSelected(String amount) {
                        // The selected amount becomes an order for this product; the success
                        // listener is handed to the presenter and passed back later through
                        // showRewardSuccessDialog or showRewardSuccessDialogFull.
                        if (rewardPresenter != null) {
                            if (rewardDialog != null) {
                                rewardDialog.setLoading(false);
                            }
                            rewardPresenter.postRewardOrder(productId, productType, amount,
                                    sensorsData, position, successClickListener);
                        }
                    }
                });
        rewardDialog.showWithTracking();
    }

    private void checkRewardThenSave() {
        // Without promotion data this returns without saving, so a page opened without the
        // promotion extra cannot save.
        if (promotion == null || promotion.getData() == null) {
            return;
        }

        // 是否需要打赏
        boolean needReward = promotion.getData().getRewardSwitch() == 1;

        // Example: reward switch 1 while logged out opens login; logged in with status 0 opens the
        // reward dialog; status 1 or switch 0 saves right away.
        if (needReward) {
            // 用户未登录，拉起登录流程
            if (!AccountManager.getInstance().isLoggedIn()) {
                Router.openDefault(this);
                return;
            }

            // 未打赏，打赏弹框后保存视频
            boolean done = promotion.getData().getRewardStatus() == 1;
            if (!done) {
                showRewardDialog(promotion, new PromotionRewardSuccessDialog.OnRewardSuccessClickListener() {
                    @Override
                    public int getType() {
                        // Type 1 marks this listener as belonging to the save-after-reward flow;
                        // its onCommit runs the save once the user confirms the success dialog.
                        return 1;
                    }

                    @Override
                    public void onCommit() {
                        saveVideo();
                    }
                });
                return;
            }
        }

        // 已打赏/无需打赏，直接保存
        saveVideo();
    }

    // 打赏相关

    @Override
    public void showRewardDialog(SensorsPromotionData sensorsData) {
        // Puts the amount dialog away and shows the confirm dialog, which is kept between calls.
        // Confirming asks the presenter to check the order, and any dismissal clears it.
        if (rewardDialog != null) {
            rewardDialog.dismissSafely();
        }
        if (rewardConfirmDialog == null) {
            rewardConfirmDialog = new PromotionRewardConfirmDialog(this);
        }

        rewardConfirmDialog.setRewardData(sensorsData, v -> {
            if (rewardPresenter != null) {
                rewardPresenter.checkRewardOrder();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        rewardConfirmDialog.setOnDismissListener(dialog -> {
            if (rewardPresenter != null) {
                rewardPresenter.clearRewardOrder();
            }
        });
        rewardConfirmDialog.showAndTrack();
    }

    @Override
    public void showRewardMessage(SensorsPromotionData sensorsData, String type, String price) {
        // Reopens the amount dialog, drops the confirm dialog and the pending order, then logs the
        // result type (such as "pay_cancel" or "pay_fail") with the price as information.
        if (rewardDialog != null) {
            rewardDialog.setLoading(true);
            rewardDialog.showWithTracking();
        }
        if (rewardConfirmDialog != null) {
            rewardConfirmDialog.dismissIfShowing();
            rewardConfirmDialog = null;
        }
        if (rewardPresenter != null) {
            rewardPresenter.clearRewardOrder();
        }
        ToastUtil.show(this, "尚未打赏，请重新操作");
        if (sensorsData != null) {
            analyOrderResult(sensorsData.title, type, sensorsData.materialId,
                    sensorsData.position, sensorsData.objectId, sensorsData.objectType, price, sensorsData.outerChannel);
        }
    }

    @Override
    public void showRewardSuccessDialog(SensorsPromotionData sensorsData, String price, int payType, int position,
                                        PromotionRewardSuccessDialog.OnRewardSuccessClickListener listener) {
        // Every reward dialog and the pending order are cleared first, even when the method then
        // returns early.
        if (rewardDialog != null) {
            rewardDialog.dismissSafely();
            rewardDialog = null;
        }
        if (rewardConfirmDialog != null) {
            rewardConfirmDialog.dismissIfShowing();
            rewardConfirmDialog = null;
        }
        if (rewardPresenter != null) {
            rewardPresenter.clearRewardOrder();
        }

        // 修改对应Promotion的字段值
        if (payType == -1 || position == -1) {
            return;
        }
        if (promotion == null || sensorsData == null) {
            return;
        }
        // Marks this promotion as paid in memory and posts it with its position, so later saves on
        // this page skip the reward and other EventBus subscribers can update their copy.
        promotion.getData().setRewardStatus(1);
        EventBus.getDefault().post(new PromotionUpdateEvent(promotion, position));

        // 展示弹框
        PromotionRewardSuccessDialog successDialog = new PromotionRewardSuccessDialog(this);
        successDialog.bindReward(sensorsData, listener);
        successDialog.showWithTracking();

        // 打赏成功
        analyOrderResult(sensorsData.title, "success", sensorsData.materialId,
                sensorsData.position, sensorsData.objectId, sensorsData.objectType, price, sensorsData.outerChannel);
    }

    @Override
    public void showRewardLoading() {
        // Only shows a toast that the reward result query failed.
        ToastUtil.show(this, "打赏结果查询失败，请重试");
    }

    @Override
    public void showRewardSuccessDialogFull(String payUrl, int payType, SensorsPromotionData sensorsData, String price, int payType1, int position, PromotionRewardSuccessDialog.OnRewardSuccessClickListener clickListener) {
        // Only payType 1 is handled. The payment callback maps code 0 to success, -2 to a cancel
        // and any other code to a failure, and ignores a null result. payType1 is the value passed
        // on to showRewardSuccessDialog's own check.
        if (payType == 1) {
            try {
                XrkPayManager.getInstance().payWxUrl(this, payUrl, payResult -> {
                    if (payResult == null) {
                        return;
                    }
                    if (payResult.getCode() == 0) {
                        showRewardSuccessDialog(sensorsData, price, payType1, position, clickListener);
                    } else if (-2 == payResult.getCode()) {
                        showRewardMessage(sensorsData, "pay_cancel", price);
                    } else {
                        showRewardMessage(sensorsData, "pay_fail", price);
                    }
                });
            } catch (UnsupportedEncodingException e) {
                // An encoding failure while building the payment call is reported the same way as
                // not being able to open the payment app.
                hideRewardDialog();
            }
        }
    }

    @Override
    public void hideRewardDialog() {
        // Reopens the amount dialog's state, clears the pending order and tells the user the
        // payment app could not be opened.
        if (rewardDialog != null) {
            rewardDialog.setLoading(true);
        }
        if (rewardPresenter != null) {
            rewardPresenter.clearRewardOrder();
        }
        ToastUtil.show(this, "无法调起微信，请重新操作");
    }
}
