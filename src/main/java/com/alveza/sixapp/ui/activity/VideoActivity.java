/*
 * Plays one video full-screen in landscape. setupViews keeps the screen on, reads a VideoInfo from
 * the intent extra "Videoinfo" and sets the layout. initial then finds the views, binds listeners
 * and hands the URL to MyVideoView. Once the player is prepared, playback starts and
 * progressRunnable polls every 500 ms. It shows a spinner while playback is stalled, shows the
 * start button whenever the video is not playing, and pauses and blocks restarting when there is
 * no network and little is buffered. pauseVideo and restorePosition share savedPosition across
 * onPause and onResume, and onError picks a dialog based on network state.
 */
package com.alveza.sixapp.ui.activity;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.VideoInfo;
import com.alveza.sixapp.ui.dialog.CommAlertDialog;
import com.alveza.sixapp.ui.extend.CommonActivity;
import com.alveza.sixapp.ui.uicontroller.MyMediaController;
import com.alveza.sixapp.ui.widget.MyVideoView;

public class VideoActivity extends CommonActivity implements View.OnClickListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MyMediaController.ShowStateChangeListener {
    /**
     * Created during field initialisation, so it posts to the thread that builds the activity; the
     * polling runnable runs there and may touch views.
     */
    final Handler handler = new Handler();
    /**
     * Reschedules itself at the end of each run, so a single post keeps the loop alive until
     * onDestroy removes it.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            int p = videoView.getCurrentPosition();
            // A stall is two ticks at the same position while the player still reports playing,
            // for example 12000 then 12000 ms. Any movement hides both the spinner and the start
            // button.
            if (lastPosition == p && videoView.isPlaying()) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
                startButton.setVisibility(View.GONE);
            }
            lastPosition = p;
            if (!videoView.isPlaying()) {
                startButton.setVisibility(View.VISIBLE);
            }

            // 无网络且缓冲余量不足 2 秒时暂停并禁止播放
            if(!isNetworkAvailable() && (videoView.getDuration() * videoView.getBufferPercentage() / 100 - videoView.getCurrentPosition() < 2 * 1000)){
                // For example, with duration 60000 ms and 50% buffered, the buffered end is 30000.
                // At position 29000 only 1000 ms remain, which is under 2000, so playback pauses
                // and start is forbidden.
                pauseVideo();
                videoView.setForbiddenStart(true);
            }else{
                // Re-enables start on every tick where the network is back or at least 2 s are
                // buffered ahead.
                videoView.setForbiddenStart(false);
            }
            handler.postDelayed(progressRunnable, 500);
        }
    };
    private MyVideoView videoView;
    private ProgressBar progressBar;
    private VideoInfo videoInfo;
    private MyMediaController mediaController;
    private ImageButton startButton;

    private RelativeLayout topBar;
    /**
     * Position seen on the previous tick, compared with the current one to detect a stall.
     */
    int lastPosition;
    /**
     * Written by pauseVideo and consumed once by restorePosition, which resets it to -1; a value
     * of 0 or less means there is nothing to restore.
     */
    private int savedPosition;

    private void showPlayErrorDialog() {
        getAlertDialog().setContentText("无法播放该视频").setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                getAlertDialog().dismissDialog();
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        getAlertDialog().setCanceledOnTouchOutside(false);
        getAlertDialog().showDialog(CommAlertDialog.Style.ONE_BUTTON);
    }

    private void pauseVideo() {
        if (videoView != null) {
            videoView.pause();
            // Stores the position so onResume can seek back to it.
            savedPosition = videoView.getCurrentPosition();
            startButton.setVisibility(View.VISIBLE);
        }
    }

    private void restorePosition() {
        // A pause at position 0 never seeks. Resetting to -1 keeps a later resume from seeking to
        // a stale position.
        if (savedPosition > 0) {
            videoView.seekTo(savedPosition);
            savedPosition = -1;
        }
    }

    private void startVideo() {
        // Starts when MyVideoView's own check allows it or when the network is available;
        // otherwise the tap does nothing.
        if (videoView != null && (videoView.checkStartAllowed() || isNetworkAvailable())) {
            videoView.start();
            startButton.setVisibility(View.GONE);
            // Removing pending callbacks first keeps repeated starts from running several polling
            // loops at once; the first check comes 1 s after starting.
            handler.removeCallbacks(progressRunnable);
            handler.postDelayed(progressRunnable, 1000);
        }
    }

    @Override
    protected void setupViews() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Reads the extra before setContentView; a missing extra leaves videoInfo null, and
        // findViews and loadVideo then skip it.
        videoInfo = (VideoInfo) getIntent().getSerializableExtra("Videoinfo");
        setContentView(R.layout.activity_video);
    }

    @Override
    protected void onNetworkLost(){
        super.onNetworkLost();
        // Tells the video view it is offline; onNetworkChanged sets this back to true.
        videoView.setNetAvaliable(false);
    }

    public void hideTopBar() {
        topBar.setVisibility(View.GONE);
    }

    protected void loadVideo() {
        if (videoInfo != null) {
            videoView.setVideoURI(Uri.parse(videoInfo.videoUrl));
            // The controller must already exist, so this runs after findViews.
            videoView.setMediaController(mediaController);
            videoView.requestFocus();
        }
    }

    protected void bindListeners() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        mediaController.setShowStateChangeListener(this);
        startButton.setOnClickListener(this);
    }

    @Override
    protected void initial() {
        // Order matters: bindListeners and loadVideo use the fields that findViews assigns.
        findViews();
        bindListeners();
        loadVideo();
    }

    protected void findViews() {
        videoView = (MyVideoView) findViewById(R.id.surface_view);
        if (videoInfo != null) {
            ((TextView) findViewById(R.id.tv_title)).setText(videoInfo.title);
        }
        topBar = (RelativeLayout) findViewById(R.id.top_bar);
        // Built in code rather than found in the layout; loadVideo attaches it, and its show/hide
        // callbacks toggle the top bar.
        mediaController = new MyMediaController(this);
        progressBar = (ProgressBar) findViewById(R.id.probar);
        startButton = (ImageButton) findViewById(R.id.btn_start);
    }

    public void showTopBar() {
        topBar.setVisibility(View.VISIBLE);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_start:
                startVideo();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Rewinds to the start, then pauses so the start button reappears for replay.
        videoView.seekTo(0);
        pauseVideo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the polling loop so it cannot touch views after the activity is destroyed.
        handler.removeCallbacks(progressRunnable);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Offline errors pause and show a retry message but keep the screen open. Other errors
        // show a dialog whose button closes the activity.
        if( !isNetworkAvailable() ){
            pauseVideo();
            this.getAlertDialog().setTitleText("无法连接网络，请稍后重试").showDialog(CommAlertDialog.Style.ONE_BUTTON);
        }else{
            showPlayErrorDialog();
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onHidden() {
        hideTopBar();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseVideo();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Starts playback as soon as the player is prepared, with no user tap, and hides the top
        // bar.
        progressBar.setVisibility(View.GONE);
        startVideo();
        hideTopBar();
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Buffering events drive the spinner alongside the stall check in
                // progressRunnable.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) { // 开始缓存
                    progressBar.setVisibility(View.VISIBLE);

                }
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) { // 缓存完成
                    progressBar.setVisibility(View.GONE);
                }

                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        restorePosition();
    }

    @Override
    public void onShown() {
        showTopBar();
    }

    @Override
    protected void onNetworkChanged(NetworkInfo networkInfo) {
        super.onNetworkChanged(networkInfo);
        // Any network change is treated as connectivity returning; the NetworkInfo passed in is
        // not inspected.
        videoView.setNetAvaliable(true);
        videoView.setForbiddenStart(false);
    }
}
