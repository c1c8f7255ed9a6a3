/*
 * Hosts the React Native component registered as "APP" and passes native state into it. onCreate
 * registers the activity on the default EventBus, starts a screenshot listener and adds the
 * activity to AppManager; onDestroy undoes each of these after cancelling any pending popup
 * dismissal. Login and logout events become an "onLoginStateChange" device event for JS through
 * sendEvent. The resumed flag, set in onResume and cleared in onPause, lets the screenshot popup
 * appear only while this activity is in the foreground. Share results arriving in onActivityResult
 * are handed to UMShareAPI.
 */
package com.alveza.sixapp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.umeng.socialize.UMShareAPI;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.AppManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.controller.event.LogoutEvent;
import com.alveza.sixapp.react.XRKReactActivityDelegate;
import com.alveza.sixapp.react.XRKReactNativeContext;
import com.alveza.sixapp.ui.dialog.ScreenShotPopupWindow;
import com.alveza.sixapp.util.ScreenShotListenManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ReactNativeActivity extends ReactActivity {
    private ScreenShotListenManager screenShotListenManager;
    private ScreenShotPopupWindow screenShotPopup;
    /**
     * Created with the activity on the main thread, so the dismiss runnable posted to it also runs
     * there and can touch the popup.
     */
    private Handler handler = new Handler();
    /**
     * Holds the latest pending auto-dismiss task so that a newer screenshot or onDestroy can
     * cancel it.
     */
    private Runnable dismissRunnable;



    @Nullable
    @Override
    protected String getMainComponentName() {
        return "APP";
    }

    /**
     * True only between onResume and onPause; read by the screenshot callback to decide whether to
     * react.
     */
    private boolean resumed = false;

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        // The delegate is given the same component name that getMainComponentName returns, so both
        // refer to one JS component.
        return new XRKReactActivityDelegate(this, getMainComponentName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.common_bg);
        // Registration here is paired with the unregister in onDestroy; the two @Subscribe
        // handlers only fire while registered.
        EventBus.getDefault().register(this);
        initScreenShotListener();
        AppManager.getInstance().addActivity(this);
    }


    protected void initScreenShotListener() {
        screenShotListenManager = ScreenShotListenManager.create(this);
        screenShotListenManager.setOnScreenShotListener(new ScreenShotListenManager.OnScreenShotListener() {
            @Override
            public void onScreenShot(String imagePath) {
                // Screenshots taken while this activity is paused or covered are ignored rather
                // than queued.
                if (resumed) {
                    showScreenShotPopup(imagePath);
                }
            }
        });
        screenShotListenManager.startListen();
    }

    private void showScreenShotPopup(String imagePath) {
        // The popup is created once on first use and reused for later screenshots.
        if (screenShotPopup == null) {
            screenShotPopup = new ScreenShotPopupWindow(this);
        }
        screenShotPopup.show(imagePath);
        // Cancelling the earlier timer gives each new screenshot a full five seconds: shots at 0 s
        // and 3 s close the popup at 8 s, not 5 s.
        if (dismissRunnable != null && handler != null) {
            handler.removeCallbacks(dismissRunnable);
        }
        dismissRunnable = new Runnable() {
            @Override
            public void run() {
                screenShotPopup.dismissWindow(false);
            }
        };
        // 5 * 1000 milliseconds, so the popup closes itself after five seconds.
        handler.postDelayed(dismissRunnable,5 * 1000);
    }
    private void sendEvent(String eventName, @Nullable WritableMap params) {
        // 给JS 发通知 eventName 为通知名字， params 为传过去的参数  如果_reactInstanceManager为null 取Context会导致空指针
        if (getReactInstanceManager() != null) {
            ReactContext reactContext = getReactInstanceManager().getCurrentReactContext();
            // The React context is null until the JS side is running; in that case the event is
            // dropped, not retried.
            if (reactContext != null) {
                reactContext
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit(eventName, params);
            }
        }
    }

    /**
     * 用户登陆
     */
    @Subscribe
    public void onEvent(LoginSuccessEvent event) {
        // Only forwarded if AccountManager still reports a logged-in user when the event is
        // delivered.
        if (AccountManager.getInstance().isLogin()) {
            WritableMap params = Arguments.createMap();
            params.putString("state", "loginSucceed");
            params.putString("token", AccountManager.getInstance().getUser().token);
            params.putMap("user", XRKReactNativeContext.getUserInfo());
            sendEvent("onLoginStateChange", params);
        }
    }

    /**
     * 用户注销
     */
    @Subscribe
    public void onEvent(LogoutEvent event) {
        // Mirrors the login handler; token is sent as an empty string rather than left out, so JS
        // always receives the key.
        if (!AccountManager.getInstance().isLogin()) {
            WritableMap params = Arguments.createMap();
            params.putString("state", "logoutSucceed");
            params.putString("token", "");
            params.putMap("user", XRKReactNativeContext.getUserInfo());
            sendEvent("onLoginStateChange", params);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets share flows started from JS finish once the sharing screen returns.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        // Listener, timer and popup are cleaned up before super.onDestroy so none of them outlives
        // the activity.
        if (screenShotListenManager != null) {
            screenShotListenManager.stopListen();
        }
        // Without this the posted runnable could still fire after destruction and call
        // dismissWindow on a dead popup.
        if (dismissRunnable != null && handler != null) {
            handler.removeCallbacks(dismissRunnable);
        }
        if (screenShotPopup != null) {
            screenShotPopup.dismissWindow(false);
        }
        EventBus.getDefault().unregister(this);
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * 关闭页面 添加动画
     */
    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish so the custom transition replaces the default exit
        // animation; subclasses can override applyExitAnimation to change it.
        applyExitAnimation();
    }

    /**
     * Activity关闭时处理动画
     */
    protected void applyExitAnimation() {
        overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
    }
}
