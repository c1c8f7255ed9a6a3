/*
 * Shows a promotional video either as a looping fullscreen player or as a save-only overlay,
 * chosen by the "type" intent extra. Each onResume starts a download into the app cache. The
 * listener callbacks then switch between the progress, play and fail layouts. A finished file is
 * checked against its MD5 signature, then either played or copied to the album. Fresh downloads
 * are recorded in a VideoInfo table keyed by URL, and invalid or failed downloads have their task,
 * row and file removed. Saving also copies the matching text to the clipboard and fires a
 * background share request.
 */
package com.alveza.sixapp.promotion;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import bolts.Task;

import com.volokh.danylo.video_player_manager.manager.PlayerItemChangeListener;
import com.volokh.danylo.video_player_manager.manager.SingleVideoPlayerManager;
import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.video_player_manager.ui.ScalableTextureView;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.ClipBoardUtils;
import com.alveza.base.util.FileUtils;
import com.alveza.base.util.MD5Utils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.modvideo.data.CommonDaoUtils;
import com.alveza.modvideo.data.DaoUtilsStore;
import com.alveza.modvideo.data.VideoInfo;
import com.alveza.modvideo.download.DownloadTaskManager;
import com.alveza.modvideo.widget.MovieProgressBar;
import com.alveza.modvideo.widget.MyVideoPlayerView;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.data.Cache;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.PosterStore;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.ui.extend.BaseActivity;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.util.SensorAnalyUtils;
import com.alveza.sixapp.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

public class PromotionScreenPlayerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Values of the "type" extra; any other value matches neither switch case in initial(), so no
     * layout is set up and playerManager stays null.
     */
    public static final int TYPE_PLAY = 1;
    public static final int TYPE_SAVE = 2;

    private RelativeLayout rootLayout;

    private RelativeLayout playLayout;
    private RelativeLayout progressLayout;
    private RelativeLayout failLayout;
    private LinearLayout saveProgressLayout;

    private MyVideoPlayerView videoPlayerView;
    private FrescoImageView videoImage;
    /**
     * Created only for TYPE_PLAY, so playVideo, onPause and onDestroy all null-check it.
     */
    private VideoPlayerManager<MetaData> playerManager;
    private ImageView saveImage;//保存视频按钮
    private MovieProgressBar progressBar;
    /**
     * Initialised at construction, before initial() runs, so the download callbacks and
     * releaseVideo can use it right away.
     */
    private CommonDaoUtils<VideoInfo> videoInfoDao = DaoUtilsStore.getInstance().getVideoInfoDao();

    private String url;//视频的原始地址
    private String id;//视频id，用作本地文件名
    private String materialId;//用于统计作为标识
    private String img;//视频的缩略图url
    private String content;//与当前视频搭配的文案
    private String sign;//视频文件的签名串
    /**
     * Set by startDownload and cleared to null on cancel or error; saveVideoToAlbum does nothing
     * while it is empty.
     */
    private String localPath; //下载后的本地地址
    private String companyId;
    private String company;
    private int type = TYPE_PLAY; //页面展示类型 1:播放 2:保存
    /**
     * Stays 0 until onComplete runs, in which case the saved event reports a duration of "0".
     */
    private long startTime;//下载开始时间

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_promotion_screen_play);
        setFullScreen(false);
    }

    @Override
    protected void initial() {
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        playLayout = (RelativeLayout) findViewById(R.id.rl_play);
        progressLayout = (RelativeLayout) findViewById(R.id.rl_progress);
        failLayout = (RelativeLayout) findViewById(R.id.rl_fail);
        saveProgressLayout = (LinearLayout) findViewById(R.id.ll_save_progress);
        progressBar = (MovieProgressBar) findViewById(R.id.progress_bar);
        videoPlayerView = (MyVideoPlayerView) findViewById(R.id.v_video_player);
        videoImage = (FrescoImageView) findViewById(R.id.iv_video);
        saveImage = (ImageView) findViewById(R.id.iv_save);

        // CENTER_INSIDE fits the whole frame inside the view without cropping.
        videoPlayerView.setScaleType(ScalableTextureView.ScaleType.CENTER_INSIDE);

        rootLayout.setOnClickListener(this);
        saveImage.setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_retry).setOnClickListener(this);

        url = getIntent().getStringExtra("url");
        id = getIntent().getStringExtra("id");
        materialId = getIntent().getStringExtra("material_id");
        img = getIntent().getStringExtra("img");
        content = getIntent().getStringExtra("content");
        // A missing extra falls back to TYPE_PLAY.
        type = getIntent().getIntExtra("type", TYPE_PLAY);
        sign = getIntent().getStringExtra("sign");
        companyId = getIntent().getStringExtra("companyId");
        company = getIntent().getStringExtra("company");
        switch (type) {
            case TYPE_PLAY:
                // 播放类型
                playLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.VISIBLE);
                saveProgressLayout.setVisibility(View.GONE);
                failLayout.setVisibility(View.GONE);
                // The listener ignores item changes; the manager is only needed to start and stop
                // the single player view.
                playerManager = new SingleVideoPlayerManager(new PlayerItemChangeListener() {
                    @Override
                    public void onPlayerItemChanged(MetaData itemMetaData) {
                    }
                });
                videoPlayerView.setLooping(true);
                rootLayout.setBackgroundResource(R.color.black);

                if (StringUtils.isNotEmpty(img)) {
                    videoImage.loadImage(img);
                }
                break;
            case TYPE_SAVE:
                // 直接保存类型
                playLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                saveProgressLayout.setVisibility(View.VISIBLE);
                failLayout.setVisibility(View.GONE);
                rootLayout.setBackgroundResource(R.color.transparent_80);
                // Disabling the root stops a tap on the dimmed backdrop from reaching onClick and
                // closing the screen while the save runs.
                rootLayout.setEnabled(false);
                SensorAnalyUtils.trackPageView(false,materialId,null,null,null,null,"朋友圈展业","保存视频中");
                break;
        }

        // These tracking methods have empty bodies, so the calls matter only through the handling
        // of their annotations; each binds event fields to one clickable view.
        analyAppClick(this,findViewById(R.id.tv_cancel),"按钮点击","朋友圈展业","保存视频中",materialId);
        analyAppClick(this,findViewById(R.id.iv_close),"页面关闭","全屏播放界面",null,materialId);
        // The longer overload is used only here, adding the button text and company fields.
        analyAppClick(this,findViewById(R.id.iv_save),"按钮点击","全屏播放界面",null,"保存视频",materialId,companyId,company);
        analyAppClick(this,findViewById(R.id.tv_back),"按钮点击","全屏播放界面",null,materialId);
        analyAppClick(this,findViewById(R.id.tv_retry),"按钮点击","全屏播放界面",null,materialId);
    }

    /**
     * Needs both url and id, because id becomes the cache file name, e.g. id "42" gives "42.mp4"
     * under the "video" cache directory. Runs on every onResume and on retry, and only the
     * listener below changes the layouts afterwards.
     */
    private void startDownload() {
        if (StringUtils.isEmpty(url) || StringUtils.isEmpty(id)) {
            return;
        }
        String savePath = FileUtils.getAppCache(this, "video");
        String fileName = id + ".mp4";
        localPath = savePath + fileName;
        DownloadTaskManager.getInstance().startDownload(url, savePath, fileName, new DownloadTaskManager.DownloadListener() {
            // Puts the screen into its loading state and resets the bar to 0. In play mode it
            // shows the thumbnail and hides the save button until the file is ready. The startTime
            // stamped here is the base for the save duration.
            @Override
            public void onComplete() {
                // Each callback checks isFinishing so it does not update views of an activity that
                // is already closing.
                if (!isFinishing()) {
                    if (type == TYPE_PLAY) {
                        videoImage.setVisibility(View.VISIBLE);
                        playLayout.setVisibility(View.VISIBLE);
                        saveImage.setVisibility(View.GONE);
                        rootLayout.setEnabled(true);
                    }
                    progressLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(0.0f);
                    saveProgressLayout.setVisibility(type == TYPE_SAVE ? View.VISIBLE : View.GONE);
                    failLayout.setVisibility(View.GONE);
                    startTime = System.currentTimeMillis();
                }


            }

            @Override
            public void onProgress(int percent) {
                if (!isFinishing()) {
                    progressBar.setProgress(percent);
                }
            }

            @Override
            public void onAlreadyCompleted(boolean fromCache) {
                if (!isFinishing()) {
                    // On a mismatch, releaseVideo deletes the task, row and file so a retry
                    // downloads from scratch; the root is disabled so only the fail-layout buttons
                    // close the screen.
                    if (!isVideoFileValid(localPath, sign)) {
                        playLayout.setVisibility(View.GONE); // 视频加载失败
                        progressLayout.setVisibility(View.GONE);
                        failLayout.setVisibility(View.VISIBLE);
                        rootLayout.setEnabled(false);
                        ToastUtils.toastMessage(PromotionScreenPlayerActivity.this, "视频加载失败！");
                        releaseVideo(url, localPath);
                    } else {
                        progressLayout.setVisibility(View.GONE);
                        videoImage.setVisibility(View.GONE);
                        // Play mode plays from the local file; any other type goes straight to
                        // saving.
                        if (type == TYPE_PLAY) {
                            saveImage.setVisibility(View.VISIBLE);
                            playVideo(localPath);
                        } else {
                            saveVideoToAlbum();
                        }

                        // Only a fresh download touches the table: it inserts a row for an unknown
                        // URL, otherwise it updates the stored path and time.
                        if (!fromCache) {// 不是缓存
                            // 根据下载的url和保存地址更新数据库
                            if (!StringUtils.isEmpty(url) && !StringUtils.isEmpty(localPath)) {
                                VideoInfo videoInfo = videoInfoDao.query(url);
                                if (videoInfo == null) {
                                    long createTime = System.currentTimeMillis();
                                    // The row's module falls back to the creation time when id is
                                    // null.
                                    String module = id == null ? String.valueOf(createTime) : id;
                                    VideoInfo newVideoInfo = new VideoInfo(null, module, localPath, url, createTime);
                                    videoInfoDao.insert(newVideoInfo);
                                } else {
                                    videoInfo.setLocalPath(localPath);
                                    videoInfo.setUrl(url);
                                    videoInfo.setUpdateTime(System.currentTimeMillis());
                                    videoInfoDao.update(videoInfo);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onCancelled() {
                if (!isFinishing()) {
                    localPath = null;
                    playLayout.setVisibility(View.GONE); // 视频取消下载
                    progressLayout.setVisibility(View.GONE);
                    failLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (!isFinishing()) {
                    playLayout.setVisibility(View.GONE); // 视频加载失败
                    progressLayout.setVisibility(View.GONE);
                    failLayout.setVisibility(View.VISIBLE);
                    rootLayout.setEnabled(false);
                    // Must run before localPath is cleared, since it needs the path to delete the
                    // partial file.
                    releaseVideo(url, localPath);
                    localPath = null;
                    ToastUtils.toastMessage(PromotionScreenPlayerActivity.this, "视频加载失败！");
                    // The failure event uses the fullscreen page name in play mode and the save
                    // page name otherwise.
                    String pageName=type==TYPE_PLAY ? "全屏播放界面" : "朋友圈展业";
                    analyLoadFailed(pageName,"小视频","视频全屏页",materialId);
                }
            }
        });
    }

    private void playVideo(String filePath) {
        if (videoPlayerView != null && playerManager != null && !StringUtils.isEmpty(filePath)) {
            // Item metadata is passed as null; the manager gets only the view and the file path.
            playerManager.playNewVideo(null, videoPlayerView, filePath);
        }
    }

    /**
     * Copies the cached file into the video directory instead of moving it, so the cache copy
     * stays valid for playback and later saves.
     */
    private void saveVideoToAlbum() {
        if (!StringUtils.isEmpty(localPath)) {
            try {
                File file = new File(localPath);
                // A timestamp is appended so repeated saves do not overwrite each other, e.g. id
                // "42" at clock 123 gives "42123.mp4".
                String saveName = id + System.currentTimeMillis() + ".mp4";
                String savePath = Cache.getVideoFileDirectory() + saveName;
                File desFile = FileUtils.createFile(Cache.getVideoFileDirectory(), saveName);
                FileUtils.copyFile(file, desFile);
                // Asks the media scanner to index the new file so it appears in the album.
                AndroidUtils.scanFile(this, savePath);

                if (StringUtils.isNotEmpty(content)) {
                    ClipBoardUtils.copy(this, content);
                }
                ToastUtil.showToast(this, "文案已复制，视频已保存到系统相册", Toast.LENGTH_LONG);
                // Save mode closes once the copy succeeds, while play mode stays open so the video
                // keeps looping.
                if (type == TYPE_SAVE) {
                    finish();
                }
            } catch (IOException e) {
                // A failed copy closes the screen in both modes.
                ToastUtil.showToast(this, "视频保存失败", Toast.LENGTH_SHORT);
                finish();
            }

            // This sits after the try block, so the share request and the save event below also
            // run when the copy failed.
            sharePromotion2();

            if (type == TYPE_SAVE) {
                // The duration is milliseconds since onComplete, sent as a string.
                analySaved("朋友圈展业","小视频",materialId,startTime==0 ? "0" : String.valueOf(System.currentTimeMillis() - startTime));
            }
        }
    }

    /**
     * 调用分享接口2
     */
    private void sharePromotion2() {
        // Captured as final so the background callable can read it; without a login or an id no
        // request is made.
        final String realName;
        if (AccountManager.getInstance().isLogin() && StringUtils.isNotEmpty(id)) {
            realName = AccountManager.getInstance().getUserInfo().realName;
        } else {
            return;
        }
        // The request runs inside a Callable passed to Task.callInBackground. Its response is not read here.
        Task.callInBackground(new Callable() {
            @Override
            public Object call() throws Exception {
                return requestShare();
            }

            public BaseResponse requestShare() throws Exception {
                // Runs on a bolts background thread; any exception thrown here becomes the
                // returned Task's error instead of reaching the UI thread.
                return ServiceManager.get(PosterStore.class).sharePromotion(id, realName);
            }
        });
    }

    /**
     * The parameters shadow the fields, so callers choose which URL and path to clear. An empty
     * url skips everything, including the file deletion.
     */
    private void releaseVideo(String url, String localPath) {
        if (videoInfoDao != null && !StringUtils.isEmpty(url)) {
            // The row is looked up before the download task is deleted, and is removed only if one
            // exists.
            VideoInfo videoInfo = videoInfoDao.query(url);
            DownloadTaskManager.getInstance().deleteTask(url);
            if (videoInfo != null) {
                videoInfoDao.delete(videoInfo);
            }

            if (!StringUtils.isEmpty(localPath)) {
                File file = new File(localPath);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Returns true only when the file exists, sign is non-empty and the computed MD5 equals it
     * exactly; an empty sign always fails, so such a download is always treated as failed.
     */
    private boolean isVideoFileValid(String localPath, String sign) {
        if (StringUtils.isEmpty(localPath)) {
            return false;
        }
        File videoFile = new File(localPath);
        if (!videoFile.exists()) {
            return false;
        }
        if (StringUtils.isNotEmpty(sign)) {
            // A null or empty digest also counts as invalid.
            String fileSign = MD5Utils.md5File(videoFile);
            if (StringUtils.isNotEmpty(fileSign) && fileSign.equals(sign)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // All close actions share finish(); a tap on rl_root arrives only while the root is
        // enabled.
        switch (v.getId()) {
            case R.id.iv_close:
            case R.id.tv_cancel:
            case R.id.rl_root:
            case R.id.tv_back:
                finish();
                break;
            case R.id.iv_save:
                // Saves whatever localPath holds now, so a tap before the download finishes does
                // nothing.
                saveVideoToAlbum();
                // The save event is sent only when a material id is known.
                if(StringUtils.isNotEmpty(materialId)){
                    analySave(materialId,"video");
                }
                break;
            case R.id.tv_retry:
                startDownload();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here so it goes through the overridden finish() and gets the fade-out
        // exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Downloading from onResume means returning to the screen starts the download process
        // again.
        startDownload();
    }

    @Override
    public void onPause() {
        // Stops playback so the video does not keep running while the screen is not in front.
        if (playerManager != null) {
            playerManager.stopAnyPlayback();
        }
        super.onPause();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the fade-out replaces the default exit animation on every
        // close path.
        overridePendingTransition(0, R.anim.activity_fade_out);
    }

    @Override
    protected void onDestroy() {
        //取消下载
        DownloadTaskManager.getInstance().cancelCurrent();
        // Playback is stopped again here in case the activity is destroyed while the manager is
        // still playing.
        if (playerManager != null) {
            playerManager.stopAnyPlayback();
        }

        super.onDestroy();
    }

    /**
     * Carries the event type, page title, type and object id for the bound view.
     */
    @SensorsTrace(type = 5)
    private void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view, @SensorsTraceParam("event_type") String eventType, @SensorsTraceParam("$title") String title, @SensorsTraceParam("type") String type, @SensorsTraceParam("object_id") String objectId){
    }

    @SensorsTrace(type = 5)
    private void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view, @SensorsTraceParam("event_type") String eventType, @SensorsTraceParam("$title") String title, @SensorsTraceParam("type") String type
            , @SensorsTraceParam("$element_content") String elementContent, @SensorsTraceParam("object_id") String objectId, @SensorsTraceParam("company_id") String companyId, @SensorsTraceParam("company") String company){
    }

    /**
     * Records a failed video load with the page name, material type, position and material id.
     */
    @SensorsTrace("page_loading_failed")
    private void analyLoadFailed(@SensorsTraceParam("title") String title, @SensorsTraceParam("type") String type, @SensorsTraceParam("position") String position, @SensorsTraceParam("object_id") String objectId){
    }

    /**
     * Records a press of the fullscreen save button with the material id and product type.
     */
    @EventTrace("app_zhanye_fullscreen_video_save")
    private void analySave(@EventTraceParam("id") String id,@EventTraceParam("product_type") final String productType){
    }

    /**
     * 保存成功
     * @param title 页面名称
     * @param type 素材类型
     * @param objectId 素材id
     * @param information 保存视频用时
     */
    @SensorsTrace("video_saved")
    private void analySaved(@SensorsTraceParam("title") String title, @SensorsTraceParam("type") String type, @SensorsTraceParam("object_id") String objectId, @SensorsTraceParam("information") String information){
    }
}
