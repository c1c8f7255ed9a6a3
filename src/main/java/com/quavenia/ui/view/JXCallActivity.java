/*
 * Runs the in-call screen for a call managed by the JXVisitorCallManager singleton. A listener
 * registered in onCreate turns status codes from the manager into a toast and finish. On code 3 it
 * instead hides the loading view and starts a one-second Handler timer, whose text also goes back
 * to the caller as a "duration" extra. Once overlay permission is granted, the screen can minimise
 * by moving its task to the back and binding JXVideoCallService; returning to the activity or
 * destroying it unbinds. A seek bar mirrors and sets the voice-call stream volume.
 */
package com.quavenia.ui.view;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavenia.im.kurento.JXVisitorCallManager;
import com.quavenia.im.kurento.listener.JXCallListener;
import com.quavenia.im.util.log.JXLog;
import com.quavenia.ui.R;
import com.quavenia.ui.service.JXVideoCallService;
import com.quavenia.ui.utils.JXCommonUtils;
import com.alveza.base.util.SettingsCompat;
import com.quavenia.ui.widget.indicator.JxAvLoadingIndicatorView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class JXCallActivity extends JXBaseActivity implements View.OnClickListener {
    private ImageView ivZoom, ivSwitch, ivMute;
    private Button btnHangup;
    private SeekBar sbVoiceControl;
    private TextView tvTime;
    private JxAvLoadingIndicatorView loading;
    /**
     * Holds the value passed to enableAudio on the next mute click, then flips. The first click
     * passes false, shows the muted icon and toast, and sets this to true, so the second click
     * re-enables audio.
     */
    private boolean unmute = false;
    /**
     * True while this activity holds a binding to JXVideoCallService; it is checked before
     * unbinding and keeps onActivityResult from binding a second time.
     */
    private boolean startIconService = false;
    private AudioManager audio;
    private Handler handler;
    /**
     * Elapsed call time in milliseconds, advanced by 1000 on each timer tick.
     */
    private int time = 0;

    public static final int REQUEST_OVERLAY_PERMISSION = 10;
    private static final int MSG_UPDATE_TIME = 1;
    private static final int MSG_STOP_TIMER = 3;
    /**
     * onCreate reads these extras through identical string literals, so a changed key must be
     * changed there too.
     */
    public static final String EXTRA_SESSION_ID = "sessionId";
    public static final String EXTRA_ACCEPT_CALL = "acceptCall";
    public static final String EXTRA_INCOMING_CALL_NAME = "inCommingCallName";
    /**
     * The text tvTime shows before the first tick; the listener compares against it to tell
     * whether the timer has run.
     */
    private static final String DEFAULT_DURATION = "00:00:00";
    private AlertDialog incomingCallDialog = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JXLog.log("[JXCallActivity.onActivityResult]result ,req= "+requestCode +" , res = "+resultCode);
        // resultCode is ignored. Permission is re-checked directly, 500 ms later on ivZoom's
        // message queue, and startIconService prevents a second bind if the service is already
        // bound.
        if(REQUEST_OVERLAY_PERMISSION == requestCode){
            ivZoom.postDelayed(new Runnable() {
                public void run() {
                    if(!startIconService && SettingsCompat.canDrawOverlays(JXCallActivity.this)) {
                        minimizeToFloat();
                    }

                }
            }, 500L);
        }
    }

    /**
     * 音量调节
     */
    SeekBar.OnSeekBarChangeListener volumeChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            // Only drags by the user change the stream. setProgress calls from initAudio,
            // onKeyDown and the line below arrive with fromUser false, so they do not loop back
            // here.
            if(fromUser){
                audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, progress , AudioManager.FLAG_VIBRATE );
                int volume = audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                // Snaps the bar to the volume the stream actually took after setStreamVolume.
                bar.setProgress(volume);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {

        }

        @Override
        @SensorsDataInstrumented
        public void onStopTrackingTouch(SeekBar bar) {
            SensorsDataAutoTrackHelper.trackViewOnClick(bar);
        }
    };

    /**
     * Registered in onCreate and removed in onDestroy. Each switch case posts its view work
     * through runOnUiThread, so these callbacks need not arrive on the main thread.
     */
    JXCallListener callListener = new JXCallListener() {
        public void onStateChanged(int statusCode) {
            JXLog.log("[JXCallActivity.onStateChanged] status code = "+statusCode);
            String duration = tvTime.getText().toString();
            // Runs on every status change before the switch, so the finishing cases already carry
            // the result. After 65 ticks tvTime reads 00:01:05, and that text goes back as the
            // duration extra with RESULT_OK; a call whose timer never ran sets nothing here.
            if(!DEFAULT_DURATION.equals(duration)){
                setResult(RESULT_OK, getIntent().putExtra("duration", duration));
            }
            // Codes 1, 2 and 4 each show their own toast and finish. Code 3 hides the loading view
            // and schedules the first tick one second out. Any other code only updates the result
            // above.
            switch (statusCode) {
                case 1:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JXCommonUtils.showToast(JXCallActivity.this, getString(R.string.jx_call_reject));
                            finish();
                        }
                    });
                    break;
                case 2:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JXCommonUtils.showToast(JXCallActivity.this, getString(R.string.jx_call_bye));
                            finish();
                        }
                    });
                    break;
                case 3:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loading.hide();
                            handler.sendEmptyMessageDelayed(MSG_UPDATE_TIME,1000);
                        }
                    });
                    break;
                case 4:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JXCommonUtils.showToast(JXCallActivity.this, getString(R.string.jx_call_terminate));
                            finish();
                        }
                    });
                    break;
            }
        }

        public void onError(int errorCode) {
            // Only error code 10 is shown, as an invite time-out toast; other codes are ignored.
            if(10 == errorCode){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JXCommonUtils.showToast(JXCallActivity.this, "invite time out");
                    }
                });
            }
        }

        @Override
        public void onRemoteSdp(String sdp) {
        }
    };
    /**
     * The returned service object is discarded; the binding itself keeps the service alive until
     * onRestart or onDestroy unbinds it.
     */
    ServiceConnection videoServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast requires the binder to be JXVideoCallService's MyBinder, or a
            // ClassCastException is thrown.
            JXVideoCallService.MyBinder binder = (JXVideoCallService.MyBinder) service;
            binder.getService();
            JXLog.log("[JXCallActivity.mVideoServiceConnection] on service connected");
        }
        public void onServiceDisconnected(ComponentName name) {
            JXLog.log("[JXCallActivity.mVideoServiceConnection] on service disconnected");
        }
    };

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_hangup) {
            JXLog.log("[JXCallActivity.onClick] click hangup");
            // The screen is not finished here; it finishes only in the listener's status cases and
            // the reject button.
            JXVisitorCallManager.getInstance().terminateCall();
        } else if (id == R.id.iv_switch) {
            JXVisitorCallManager.getInstance().switchCamera();
        } else if (id == R.id.iv_mute) {
            JXVisitorCallManager.getInstance().enableAudio(this.unmute);
            ivMute.setImageResource(this.unmute ? R.drawable.jx_ic_microphone_mute : R.drawable.jx_ic_microphone_mute_on);
            JXCommonUtils.showToast(this, getString(this.unmute ? R.string.jx_call_end_of_mute : R.string.jx_call_muted));
            this.unmute = !this.unmute;
        }else if(id == R.id.iv_zoom){
            JXLog.log("[JXCallActivity.onClick] click zoom");

            // With overlay permission the screen minimises at once. Otherwise a dialog offers the
            // settings page, and onActivityResult tries again when the user comes back.
            if (SettingsCompat.canDrawOverlays(this)) {
                minimizeToFloat();
            } else {
                requestOverlayPermission();
            }

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JXLog.log("[JXCallActivity.onCreate] onCreate");
        // requestWindowFeature must come before setContentView; the window style and
        // keep-screen-on flag are also set before super.onCreate and layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        JXCommonUtils.initWindowStyle(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jx_activity_call);
        // Order matters: initAudio reads the sbVoiceControl found by bindViews, and the handler
        // must exist before the listener can deliver code 3, which posts to it.
        bindViews();
        initAudio();
        createHandler();
        JXVisitorCallManager.getInstance().addCallListener(callListener);
        // A non-empty caller name shows the incoming dialog. Otherwise startOutgoingCall runs
        // unless acceptCall is true; an accepted call with no name does neither.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("inCommingCallName"))){
            showIncomingDialog(getIntent().getStringExtra("inCommingCallName"));
        }else if(!getIntent().getBooleanExtra("acceptCall", false)){
            startOutgoingCall(getIntent().getStringExtra("sessionId"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener keeps later status callbacks from reaching this destroyed
        // activity.
        JXVisitorCallManager.getInstance().removeCallListener(callListener);
        if (incomingCallDialog != null && incomingCallDialog.isShowing()) {
            incomingCallDialog.dismiss();
        }
        if (startIconService) {
            // unbindService throws for a connection that is not bound, so the failure is logged
            // instead of breaking teardown.
            try {
                unbindService(videoServiceConnection);
                startIconService = false;
            } catch (Exception e) {
                JXLog.log("[JXCallActivity.onDestroy] unbind exception",e);
            }
        }
        // Without this, the tick message would keep rescheduling itself after destruction; the
        // stop message, one second later, removes the queued tick.
        this.handler.sendEmptyMessageDelayed(MSG_STOP_TIMER,1000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super handles the volume keys itself; its result is ignored, and false is returned for
        // every key.
        super.onKeyDown(keyCode, event);
        /**
         * 检测音量调节
         */
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP ||keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            //延时200毫秒 让音量改变在设置进度条，否则无法正确获取音量
            sbVoiceControl.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int volume = audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                    sbVoiceControl.setProgress(volume);
                }
            }, 200);
        }
        return false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        JXLog.log("[JXCallActivity.onRestart] onRestart");
        // Coming back to the activity ends floating mode by dropping the binding made in
        // minimizeToFloat.
        if (startIconService) {
            try {
                unbindService(videoServiceConnection);
                startIconService = false;
            } catch (Exception e) {
                JXLog.log("[JXCallActivity.onRestart] unbind exception",e);
            }
        }
    }

    private void createHandler(){
        // The no-argument Handler uses the looper of the thread calling createHandler, which is
        // the main thread from onCreate, so handleMessage may touch views.
        this.handler = new Handler(){
            public void handleMessage(Message msg) {
                switch(msg.what) {
                    case MSG_UPDATE_TIME:
                        // Reschedules the next tick first (1 is MSG_UPDATE_TIME), so the chain
                        // runs until MSG_STOP_TIMER removes the queued message. After three ticks,
                        // time is 3000 and the label reads 00:00:03.
                        handler.sendEmptyMessageDelayed(1,1000);
                        time+=1000;
                        tvTime.setText(formatDuration(time));
                        break;
                    case MSG_STOP_TIMER:
                        handler.removeMessages(MSG_UPDATE_TIME);
                        break;
                }
            }
        };

    }

    public void bindViews() {
        ivZoom = findViewById(R.id.iv_zoom);
        ivSwitch = findViewById(R.id.iv_switch);
        ivMute = findViewById(R.id.iv_mute);
        btnHangup = findViewById(R.id.btn_hangup);
        ivZoom.setOnClickListener(this);
        ivSwitch.setOnClickListener(this);
        ivMute.setOnClickListener(this);
        btnHangup.setOnClickListener(this);
        sbVoiceControl = findViewById(R.id.sb_voice_control);

        //seek bar滑块颜色设置
        sbVoiceControl.getThumb()
                .setColorFilter(Color.parseColor("#ffffffff"),
                        PorterDuff.Mode.SRC_ATOP);

        sbVoiceControl.setOnSeekBarChangeListener(volumeChangeListener);
        tvTime = findViewById(R.id.tv_time);
        loading = findViewById(R.id.loading);
    }

    public void initAudio() {
        audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        // The bar's range runs from 0 to the voice-call stream's maximum, so one step equals one
        // volume level.
        int maxVoice = audio.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        int curVoice = audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        sbVoiceControl.setMax(maxVoice);
        sbVoiceControl.setProgress(curVoice);
    }

    public void minimizeToFloat() {
        // Sends the whole task to the back, then binds with BIND_AUTO_CREATE, which creates the
        // service if it is not running. The flag records the binding so onRestart and onDestroy
        // can undo it.
        moveTaskToBack(true);
        Intent i = new Intent(this, JXVideoCallService.class);
        bindService(i, videoServiceConnection, Context.BIND_AUTO_CREATE);
        startIconService = true;
    }

    public void requestOverlayPermission() {
        // The positive button opens the system overlay-permission page for this package with
        // REQUEST_OVERLAY_PERMISSION, so onActivityResult checks again; the negative button only
        // records the click.
        new AlertDialog.Builder(this)
                .setMessage("没有悬浮窗权限，是否前往设置打开？")
                .setPositiveButton(getString(R.string.jx_continue), new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        startActivityForResult(new Intent(
                                        "android.settings.action.MANAGE_OVERLAY_PERMISSION",
                                        Uri.parse("package:" + getPackageName())),
                                REQUEST_OVERLAY_PERMISSION);
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                }).setNegativeButton(getString(R.string.jx_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                }).create().show();
    }

    public static String formatDuration(int millis) {
        // Splits with integer division and pads each field below 10. For example, 3,725,000 ms
        // gives 3725 s, 62 min and 1 h, then 2 min and 5 s after the modulo: 01:02:05. Hours are
        // not wrapped, so 100 hours prints as 100:00:00.
        int sec = millis / 1000;
        int min = sec / 60;
        int hour = min / 60;
        min %= 60;
        sec %= 60;
        return (hour < 10 ? "0" + hour : "" + hour) + ":" + (min < 10 ? "0" + min : "" + min) + ":" + (sec < 10 ? "0" + sec : "" + sec);
    }

    public void showIncomingDialog(String fromWho) {
        // The message is formatted on every call but used only when the dialog is first built, so
        // later calls still show the first caller's name.
        String msg = String.format(getString(R.string.jx_agent_call_invite), fromWho);
        if (incomingCallDialog == null) {
            incomingCallDialog = new AlertDialog.Builder(JXCallActivity.this)
                    .setMessage(msg)
                    .setPositiveButton(getString(R.string.jx_accept), new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {
                            // Accepting only records the click; the dialog closes and the call
                            // screen stays.
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    })
                    .setNegativeButton(getString(R.string.jx_reject), new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {
                            // Rejecting tells the manager and closes the screen without waiting
                            // for a status callback.
                            JXVisitorCallManager.getInstance().rejectCall();
                            finish();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    })
                    .create();
        }
        incomingCallDialog.show();
    }

    public void startOutgoingCall(String id) {

    }
}
