/*
 * Adds a small overlay window holding a button to the window manager as soon as the service is
 * created, and wires that button to open JXCallActivity in a new task. Binding returns a binder
 * whose getService hands back this instance. onDestroy takes the overlay off the screen if it is
 * still attached. A touch listener class tracks finger positions to drag the overlay through the
 * same layout params the window was added with.
 */
package com.quavenia.ui.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.quavenia.ui.R;
import com.quavenia.ui.view.JXCallActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

/**
 * 视频呼叫最小化服务
 */
public class JXVideoCallService extends Service {

    private View floatView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private LayoutInflater layoutInflater;
    private ImageView spreadButton;

    //拖拽变化时的x坐标
    private int rawX;
    //拖拽变化时的y坐标
    private int rawY;
    //上次记录的x坐标
    private int lastRawX;
    //上次记录的y坐标
    private int lastRawY;
    //初始按下的x值
    private int touchX;
    //初始按下的y值
    private int touchY;
    //手指释放屏幕时的x值
    private int upX;
    //手指释放屏幕时的y值
    private int upY;

    private boolean dragging;


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new MyBinder, but all of them return this same service instance.
        return new MyBinder();
    }

    public class MyBinder extends Binder {
        public JXVideoCallService getService() {
            return JXVideoCallService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // showFloatWindow must run first, because bindSpreadButton looks up the button inside
        // floatView, which only exists after inflation there.
        showFloatWindow();

        bindSpreadButton();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // getParent is checked so that removeView is only called on a view still attached to a
        // window.
        if (floatView != null && floatView.getParent() != null) {
            windowManager.removeView(floatView);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId);
        return super.onStartCommand(intent, flags, startId);
    }

    private WindowManager.LayoutParams createLayoutParams() {

        layoutParams = new WindowManager.LayoutParams();

        // TYPE_PHONE cannot be used for app overlays from Android O onward, so the window type is
        // chosen by SDK level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // 不需要焦点
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return layoutParams;
    }

    private void bindSpreadButton() {
        spreadButton = floatView.findViewById(R.id.iv_spread);

        spreadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // A service is not an activity context, so the new-task flag is needed to start
                // the call screen.
                startActivity(new Intent(JXVideoCallService.this, JXCallActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    private void showFloatWindow() {
        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        //设置FloatWindow的参数
        layoutParams = createLayoutParams();
        // With right and top gravity, x and y are offsets from the top-right corner, so the window
        // starts 35 px from the right edge and 85 px from the top.
        layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        layoutParams.x = 35;
        layoutParams.y = 85;

        layoutInflater = LayoutInflater.from(getApplicationContext());
        floatView = layoutInflater.inflate(R.layout.jx_video_call_float_window, null);

        windowManager.addView(floatView, layoutParams);

    }


    private class FloatingListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // On press, the raw screen position becomes the drag baseline, while touchX
                    // and touchY keep the position inside the view.
                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    rawX = (int) event.getRawX();
                    rawY = (int) event.getRawY();

                    // x counts from the right edge, so it moves against the finger. For example,
                    // with lastRawX 100 and rawX 130 it drops by 30, and the window shifts 30 px
                    // right. y counts down from the top and follows the finger directly.
                    layoutParams.x += lastRawX - rawX;
                    layoutParams.y += rawY - lastRawY;
                    windowManager.updateViewLayout(floatView, layoutParams);
                    // The baseline advances on each move, so every step applies only the change
                    // since the previous event.
                    lastRawX = rawX;
                    lastRawY = rawY;
                    break;
                case MotionEvent.ACTION_UP:
                    upX = (int) event.getX();
                    upY = (int) event.getY();
                    break;
            }

            // Returning true consumes every event, so after a press the following move and up
            // events keep coming to this listener.
            return true;
        }
    }
}
