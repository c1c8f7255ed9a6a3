/*
 * Plays a recorded screen video full-screen from a local file path passed in the intent. The
 * single-video manager is created only when the path is non-empty, and every later use checks it
 * for null. A tap on the root or the close icon, or the back key, finishes the activity with a
 * fade-out. Pausing or destroying the activity stops playback, and destroying it also cancels the
 * current download task.
 */
package com.alveza.sixapp.screenRecord;

import android.view.KeyEvent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.volokh.danylo.video_player_manager.manager.PlayerItemChangeListener;
import com.volokh.danylo.video_player_manager.manager.SingleVideoPlayerManager;
import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.video_player_manager.ui.ScalableTextureView;
import com.alveza.base.util.StringUtils;
import com.alveza.modvideo.download.DownloadTaskManager;
import com.alveza.modvideo.widget.MyVideoPlayerView;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.extend.BaseActivity;

public class ScreenRecordPlayerActivity extends BaseActivity implements View.OnClickListener{

    private MyVideoPlayerView videoView;
    private String filePath;
    private VideoPlayerManager<MetaData> playerManager;

    @Override
    protected void setupContent() {
        setContentView(R.layout.activity_screen_record_play);
        setStatusBarEnabled(false);
    }

    @Override
    protected void initial() {

        videoView = (MyVideoPlayerView) findViewById(R.id.v_video_player);
        // CENTER_CROP fills the screen and crops the edges instead of letterboxing.
        videoView.setScaleType(ScalableTextureView.ScaleType.CENTER_CROP);

        findViewById(R.id.rl_root).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);

        // With no "file_path" extra, nothing is played and playerManager stays null.
        filePath = getIntent().getStringExtra("file_path");
        if (!StringUtils.isEmpty(filePath)) {
            playerManager = new SingleVideoPlayerManager(new PlayerItemChangeListener() {
                @Override
                public void onPlayerItemChanged(MetaData metaData) {

                }
            });
            startPlayback(filePath);
        }

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {

            // The close icon falls through to the root case, so both finish the activity.
            case R.id.iv_close:

            case R.id.rl_root:
                finish();
                break;

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void startPlayback(String mVideoData) {
        if (videoView != null && playerManager != null && !StringUtils.isEmpty(mVideoData)) {
            // A null first argument plays with no list item metadata attached.
            playerManager.playNewVideo(null, videoView, mVideoData);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isReturn = false;
        // Back is consumed here (returns true), so the default back handling never runs.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            isReturn = true;
            finish();
        }else {
            isReturn = super.onKeyDown(keyCode, event);
        }
        return isReturn;
    }

    @Override
    public void onPause() {
        if (playerManager != null) {
            playerManager.stopAnyPlayback();
        }
        super.onPause();
    }

    @Override
    public void finish() {
        super.finish();
        // No enter animation for the returning screen, and this one fades out. Because finish is
        // overridden, every exit path gets the fade.
        overridePendingTransition(0, R.anim.activity_fade_out);

    }

    @Override
    protected void onDestroy() {
        // Cancels whatever DownloadTaskManager is currently running before playback is stopped.
        DownloadTaskManager.getInstance().cancelCurrent();

        if (playerManager != null) {
            playerManager.stopAnyPlayback();
        }

        super.onDestroy();
    }
}
