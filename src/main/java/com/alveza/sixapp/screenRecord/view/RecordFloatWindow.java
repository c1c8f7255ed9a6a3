/*
 * A floating recording indicator that shows a blinking red dot, the elapsed recording time and a
 * stop button. The stop button asks ScreenRecordManager to stop and save. The blink animation
 * starts when the view is built. It restarts on attach if it is not running and is cancelled on
 * detach. setRecordTime accepts only non-decreasing times and posts the text update through
 * TaskExecutor.runTaskOnUiThread, so callers off the main thread can feed it.
 */
package com.alveza.sixapp.screenRecord.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.Task.TaskExecutor;
import com.alveza.sixapp.R;
import com.alveza.sixapp.screenRecord.ScreenRecordManager;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

public class RecordFloatWindow extends LinearLayout implements View.OnClickListener {

    /**
     * Elapsed time in milliseconds. It starts at 0 and never goes down, because smaller values are
     * ignored.
     */
    private long recordTime;
    private TextView timeView;
    private FrescoImageView redDot;
    private ImageView stopButton;
    private ObjectAnimator blinkAnim;

    public RecordFloatWindow(Context context) {
        this(context, null);
    }

    public RecordFloatWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordFloatWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.window_screen_record, this);
        bindViews();
    }

    private void bindViews() {
        redDot = findViewById(R.id.iv_red);
        timeView = findViewById(R.id.tv_record);
        stopButton = findViewById(R.id.iv_stop);
        stopButton.setOnClickListener(this);
        startBlinkAnimation();
    }

    private void startBlinkAnimation() {
        if (redDot == null) {
            return;
        }
        // Fades the dot out and back in over 1500 ms, repeating forever until it is cancelled.
        blinkAnim = ObjectAnimator.ofFloat(redDot, "alpha", 1.0f, 0.0f, 1.0f);
        blinkAnim.setRepeatCount(Animation.INFINITE);
        blinkAnim.setDuration(1500).start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isStarted check avoids restarting the animator that the constructor already started.
        // After a detach has cancelled it, a new attach starts it again.
        if (blinkAnim != null && !blinkAnim.isStarted()) {
            blinkAnim.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (blinkAnim != null) {
            // Cancels the endless animator so it does not keep animating a view that is no longer
            // in a window.
            blinkAnim.cancel();
        }
        super.onDetachedFromWindow();
    }

    public void setRecordTime(long recordTime) {
        // Drops out-of-order updates. An equal time still passes and rewrites the text.
        if (this.recordTime > recordTime) {
            return;
        }
        this.recordTime = recordTime;
        TaskExecutor.runTaskOnUiThread(() -> {
            // Reads the field, not the parameter, so the runnable shows the newest time stored by
            // the time it runs.
            timeView.setText(formatTime(this.recordTime));
        });
    }

    private String formatTime(long time) {
        String text = "";
        // Zero or negative times show "00:00".
        if (time <= 0) {
            text = "00:00";
        } else {
            // Milliseconds are truncated to whole seconds: 9500 ms becomes 9 s and shows "00:09".
            long seconds = time / 1000;
            if (seconds < 60) {
                int second = (int) (seconds % 60);
                String secondStr = second < 10 ? "0" + second : second + "";
                text = "00:" + secondStr;
            } else {
                // Minutes have no upper cap: 75400 ms is 75 s and shows "01:15", and 3700000 ms is
                // 3700 s and shows "61:40".
                int minute = (int) (seconds / 60);
                int second = (int) (seconds % 60);
                String minuteStr = minute < 10 ? "0" + minute : minute + "";
                String secondStr = second < 10 ? "0" + second : second + "";
                text = minuteStr + ":" + secondStr;
            }
        }
        return text;
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if(v.getId() == R.id.iv_stop) {
            stopRecording();
        }
        // The click is reported to analytics after it is handled, whichever view was clicked.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void stopRecording() {
        ScreenRecordManager.getInstance().stopAndSave();
    }
}
