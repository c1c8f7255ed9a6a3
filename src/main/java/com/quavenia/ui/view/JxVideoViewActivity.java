/*
 * Plays one video full screen and can hand its path back to the caller. The path and send flag
 * come from the intent built by start or startForResult. Each onResume gives the path to the
 * JxSurfaceView, attaches prepare, completion and error listeners to its MediaPlayer, and starts a
 * 100 ms timer. The timer pushes position, duration and seek progress to the views through the
 * main-thread handler. onPause stops playback and cancels the timer, and onDestroy releases the
 * view.
 */
package com.quavenia.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quavenia.im.util.log.JXLog;
import com.quavenia.ui.R;
import com.quavenia.ui.utils.JXCommonUtils;
import com.quavenia.ui.widget.JxSurfaceView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Timer;
import java.util.TimerTask;

public class JxVideoViewActivity extends JXBaseActivity implements View.OnClickListener {
    private JxSurfaceView surfaceView;
    private SeekBar seekBar;
    private ImageView playButton;
    private TextView timeText;
    private TextView durationText;
    private ImageView finishButton;
    private String videoPath;
    private Timer progressTimer;
    /**
     * Created with the activity, so its posts run on the main thread. Timer ticks and delayed
     * player callbacks go through it to touch views.
     */
    private Handler handler = new Handler();
    private RelativeLayout rootLayout;
    /**
     * Time of the last touch that should auto-hide the play button; -1 means no hide is pending.
     */
    private long lastTouchTime = -1;
    private boolean isSend;
    private Button sendButton;

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.iv_playOrStop) {
            // The button stays visible after the toggle. The stamped time lets the timer hide it
            // about 1.5 s later, but only while playing.
            lastTouchTime = System.currentTimeMillis();
            surfaceView.togglePlayback();
            updatePlayButton();
            if (surfaceView.isPlaying() && !surfaceView.isPaused())
                playButton.setVisibility(View.VISIBLE);

        } else  if (v.getId() == R.id.jx_surface || v.getId() == R.id.rl_root) {
            // Tapping the video or background toggles the play button together with the seek bar
            // and time labels. Showing them stamps the time, so the timer later hides only the
            // play button and leaves the other controls shown.
            if (playButton.getVisibility() != View.VISIBLE) {
                lastTouchTime = System.currentTimeMillis();
                playButton.setVisibility(View.VISIBLE);
                setControlsVisibility(View.VISIBLE);
            } else {
                if (playButton.getVisibility() != View.GONE) {
                    playButton.setVisibility(View.GONE);
                    setControlsVisibility(View.GONE);
                }
            }
            updatePlayButton();

        } else if (v.getId() == R.id.iv_finish) {
            finish();

        } else if (v.getId() == R.id.btn_video_send) {
            if (TextUtils.isEmpty(videoPath)) {
                JXLog.error("JxvideoViewActivity send LocalPath is null");
            } else {
                // The launching intent is returned as the result data, with the path under
                // "localPath".
                setResult(RESULT_OK, getIntent().putExtra("localPath", videoPath));
                finish();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Must come before setContentView, because window features can only be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        JXCommonUtils.setupFullScreenActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jx_activity_videoview);

        videoPath = getIntent().getStringExtra("videoUrl");
        isSend = getIntent().getBooleanExtra("isSend", false);

        if (TextUtils.isEmpty(videoPath)) {
            JXLog.error("JxVideoViewActivity.onCreate localPath is null ");
            // finish does not end onCreate, so initViews still runs before the activity closes.
            finish();
        }

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (surfaceView != null) {
            surfaceView.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (surfaceView != null){
            surfaceView.setPlaying(false);
            surfaceView.stop();
        }
        if (progressTimer != null){
            // A cancelled Timer cannot be scheduled again, so it is dropped and onResume creates a
            // new one.
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (surfaceView != null) {
            // The path is set again on each resume, and the listeners go onto the player the view
            // returns after that.
            surfaceView.setDataPath(videoPath);
            setupPlayerListeners(surfaceView.getMediaPlayer());
        }
        if(sendButton!=null){
            // Send is shown only when the caller asked for it. start never sets the extra, so it
            // defaults to hidden.
            sendButton.setVisibility(isSend?View.VISIBLE:View.GONE);
        }
        startProgressTimer();
    }

    private void updatePlayButton() {
        if (surfaceView.isPlaying() && !surfaceView.isPaused()) {
            playButton.setBackgroundResource(R.drawable.jx_ic_video_pause);
        }else {
            playButton.setBackgroundResource(R.drawable.jx_ic_video_play_pressed);
        }
    }


    private void startProgressTimer() {
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread every 100 ms with no initial delay. It only checks the
                // playing state there and posts all view work to the handler. Nothing updates
                // while playback is stopped, including the auto-hide.
                if (surfaceView != null && surfaceView.isPlaying()) {
                    handler.post(() -> {
                        int progress = surfaceView.getProgress();

                        if (lastTouchTime > 0 && (System.currentTimeMillis() - lastTouchTime) > 1500){
                            playButton.setVisibility(View.GONE);
                            lastTouchTime = -1;
                        }

                        timeText.setText(surfaceView.getCurrentTime());
                        seekBar.setProgress(progress);
                        durationText.setText(surfaceView.getDuration());
                    });
                }
            }
        }, 0,100);
    }

    private void initViews() {
        surfaceView = (JxSurfaceView)findViewById(R.id.jx_surface);
        seekBar = (SeekBar)findViewById(R.id.seek);
        playButton = (ImageView)findViewById(R.id.iv_playOrStop);
        timeText = (TextView)findViewById(R.id.tv_time);
        durationText = (TextView)findViewById(R.id.tv_duration);
        finishButton = (ImageView)findViewById(R.id.iv_finish);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        sendButton = (Button) findViewById(R.id.btn_video_send);

        sendButton.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        playButton.setOnClickListener(this);
        surfaceView.setOnClickListener(this);
        finishButton.setOnClickListener(this);

        setControlsVisibility(View.VISIBLE);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser keeps the timer's own setProgress calls from seeking; only drags pass
                // the progress to seekToPercent.
                if (fromUser && surfaceView != null)
                    surfaceView.seekToPercent(progress);
            }
        });

    }

    public static void startForResult(Activity activity, String localPath, boolean isSend) {
        Intent intent = new Intent(activity, JxVideoViewActivity.class);
        intent.putExtra("videoUrl", localPath);
        intent.putExtra("isSend", isSend);
        // Request code 25 identifies this screen's result; after send the caller receives
        // RESULT_OK with "localPath".
        activity.startActivityForResult(intent,25);
    }

    public static void start(Activity activity, String localPath) {
        Intent intent = new Intent(activity, JxVideoViewActivity.class);
        intent.putExtra("videoUrl", localPath);
        activity.startActivity(intent);
    }



    private void setupPlayerListeners(MediaPlayer mp) {

        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                // Layout and start are delayed by 100 ms; player is the prepared instance passed
                // in.
                handler.postDelayed(() -> {
                    if (player == null) {
                        JXLog.error("mediaListener onPrepared mp is null ");
                        return;
                    }
                    surfaceView.setPause(false);
                    final int videoWidth = player.getVideoWidth();
                    final int videoHeight = player.getVideoHeight();
                    LinearLayout layout = (LinearLayout) findViewById(R.id.layoutPlay);
                    int parentWidth = layout.getWidth();
                    int parentHeight = layout.getHeight();

                    // Fits the video inside layoutPlay and keeps its aspect ratio by dividing both
                    // sides by the larger ratio. For example, 1920x1080 in a 1080x1920 layout
                    // gives ratios 1.78 and 0.56, so the size is 1080 by ceil(607.5) = 608. A
                    // smaller video is scaled up the same way.
                    float maxScaleX = (float)videoWidth / (float)parentWidth;
                    float maxScaleY = (float)videoHeight / (float)parentHeight;
                    float maxScale = Math.max(maxScaleX,maxScaleY);
                    int width = (int) Math.ceil((float) videoWidth / maxScale);
                    int height = (int) Math.ceil((float) videoHeight / maxScale);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,height);
                    layoutParams.gravity = Gravity.CENTER;
                    surfaceView.setLayoutParams(layoutParams);

                    surfaceView.setPlaying(true);
                    mp.start();
                },100);
            }
        });

        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // After 200 ms, rewinds to the start, clears the pause and playing flags, and
                // shows the play button with the play icon, so the next tap plays again.
                handler.postDelayed(() -> {
                    surfaceView.seekToPercent(0);;
                    surfaceView.setPause(false);
                    surfaceView.setPlaying(false);
                    playButton.setVisibility(View.VISIBLE);
                    updatePlayButton();
                },200);
            }
        });

        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {

                JXLog.error("JxVideoViewActivity setOnErrorListener what = "+what + " extra = " + extra);
                // Returning false leaves the error unhandled, so MediaPlayer goes on to call the
                // completion listener.
                return false;
            }
        });


    }

    /**
     * Covers the seek bar and both time labels; the play button is shown and hidden separately.
     */
    private void setControlsVisibility(int v) {
        seekBar.setVisibility( v );
        durationText.setVisibility( v );
        timeText.setVisibility( v );
    }







}
