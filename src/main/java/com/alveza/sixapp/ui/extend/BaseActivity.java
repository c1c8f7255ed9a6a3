/*
 * Ties every screen of the app into shared services. It registers each screen with the activity
 * stack, the event bus, a network listener, the screenshot watcher, analytics and the IM message
 * listener, and removes them again on pause, stop or destroy. Most of these services start only
 * while `ready` is true. onCreate derives that flag from the stored agreement and version state,
 * and setServicesEnabled can switch it on later. A static foreground flag shared by all instances
 * lets the first screen resumed after a background period run the foreground work, and the stop
 * that finds the app gone run the background work. Error views, loading indicators and popup
 * messages are layered over the content. MyHandler moves calls made off the main thread onto it,
 * and the traced methods send an analytics event through their advice before running their bodies.
 */
package com.alveza.sixapp.ui.extend;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import bolts.Task;

import com.quavenia.im.callback.JXEventListner;
import com.quavenia.im.chat.common.message.JXMessage;
import com.quavenia.im.chat.common.message.TextMessage;
import com.quavenia.im.chat.manager.JXEventNotifier;
import com.quavenia.im.chat.manager.JXImManager;
import com.quavenia.ui.JXUiHelper;
import com.quavenia.ui.utils.JXCommonUtils;
import com.umeng.socialize.UMShareAPI;
import com.alveza.base.Task.TaskExecutor;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.ClipBoardUtils;
import com.alveza.base.util.FileUtils;
import com.alveza.base.util.SaveUtils;
import com.alveza.base.util.SettingsCompat;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.aspects.EventTraceHelper;
import com.alveza.framework.helper.aspects.SensorsTraceHelper;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.AppManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ShareProxy;
import com.alveza.sixapp.WebView.JS.XRKJSBridge;
import com.alveza.sixapp.XRKApplicationLike;
import com.alveza.sixapp.XRKLifecycleHandler;
import com.alveza.sixapp.analy.AnalyManager;
import com.alveza.sixapp.bean.GlobalVariable;
import com.alveza.sixapp.bean.Permissions;
import com.alveza.sixapp.common.ErrorHandler;
import com.alveza.sixapp.controller.event.LocalEvent.AppToBackgroundEvent;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.controller.event.LogoutEvent;
import com.alveza.sixapp.controller.event.UserAuthenticChangeEvent;
import com.alveza.sixapp.custom.manager.CustomsManager;
import com.alveza.sixapp.data.Cache;
import com.alveza.sixapp.data.net.dto.PopupMessage;
import com.alveza.sixapp.data.net.dto.PopupMessageDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.HomeStore;
import com.alveza.sixapp.entity.AppConfig.AppSettings;
import com.alveza.sixapp.managers.ConfigManager;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.screenRecord.ScreenRecordManager;
import com.alveza.sixapp.screenRecord.view.ScreenRecordResultDialog;
import com.alveza.sixapp.ui.dialog.LoadingDialog;
import com.alveza.sixapp.ui.dialog.CommAlertDialog;
import com.alveza.sixapp.ui.dialog.TokenConfirmDialog;
import com.alveza.sixapp.ui.event.ScreenRecordEvent;
import com.alveza.sixapp.ui.widget.ErrorViewBuilder;
import com.alveza.sixapp.util.NetWorkUtils.NetworkHelper;
import com.alveza.sixapp.util.PhotoUtils;
import com.alveza.sixapp.util.PopupMessageManager;
import com.alveza.sixapp.util.ScreenShotManager;
import com.alveza.sixapp.util.SensorAnalyUtils;
import com.alveza.sixapp.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses supply initial() and setupViews(); as a JXEventListner the screen receives IM events
 * between onResume and onPause while ready.
 */
public abstract class BaseActivity extends BaseFrameActivity implements JXEventListner {

    /**
     * Static join point descriptions for the four traced methods, filled in by ajc$preClinit from
     * the static initializer; each traced method passes its part to Factory.makeJP, so they must
     * be set before any of those methods runs.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;

    //app是否前台
    private static boolean appForeground = false;

    /**
     * Message codes handled by MyHandler; SHOW_ERROR carries the view dimension in arg1 and the
     * text in obj, and CHECK_NET_CONNECTION is posted by showLoadingToast.
     */
    private static final int SHOW_LOADING_TOAST = 1;
    private static final int DISMISS_TOAST = 2;
    private static final int SHOW_ERROR = 3;
    private static final int RESTORE_CONTENT_VIEW = 4;
    private static final int CHECK_NET_CONNECTION = 5;

    /**
     * Main looper thread, captured in onCreate after the views are set up; isMainThread compares
     * thread ids against it, so it stays null until then.
     */
    private Thread mainThread;
    /**
     * Created once by initNetworkListener when ready; started in onResume and stopped in onStop
     * and onDestroy.
     */
    private NetworkHelper.NetworkConnectivityListener networkListener;

    /**
     * Last connectivity state seen by the listener; the callbacks act only when it flips, so
     * repeated reports of the same state are ignored.
     */
    private boolean networkConnected = false;

    /**
     * Built during construction, so it posts to the thread that creates the activity, the main
     * thread; showError and restoreContentView use it to hop onto that thread.
     */
    private Handler handler = new MyHandler();

    /**
     * Error view currently layered over the content, or null; showError replaces it and
     * restoreContentView removes it.
     */
    private View errorView;

    /**
     * Page address reported with back-navigation analytics; set by setUrl, null otherwise.
     */
    private String url = null;
    /**
     * True between onResume and onPause; isAppActive and the screen record dialog require it.
     */
    private boolean resumed = false;
    /**
     * popupEnabled lets checkPopupMessage run on its own; popupRequested keeps the last ams
     * argument, so onDestroy also dismisses a popup that a forced request could have shown.
     */
    private boolean popupEnabled = true;
    private boolean popupRequested = false;
    /**
     * Read when the app returns to the foreground to decide whether checkClipboardToken is
     * scheduled.
     */
    private boolean clipboardCheckEnabled = true;

    private CommAlertDialog alertDialog;
    /**
     * Built on first use and reused for later tokens; dismissed in onPause.
     */
    private TokenConfirmDialog tokenDialog;

    /**
     * Switches the screenshot watcher on in onResume and off in onPause.
     */
    private boolean screenShotEnabled = true;

    /**
     * Gates the event bus, push-intent analytics, network listener, IM listener, analytics resume
     * and share result handling; onCreate sets it from the stored agreement and version state.
     */
    protected boolean ready;

    /**
     * Read by onUserAuthenticChangeEvent to decide whether the signed-out dialog is shown.
     */
    private boolean loginCheckEnabled = true;

    public void setClipboardCheckEnabled(boolean clipboardCheckEnabled) {
        this.clipboardCheckEnabled = clipboardCheckEnabled;
    }

    /**
     * Loads the screen's data; runs after onPostCreate, again on every configuration change and
     * from reload, so it must tolerate repeated calls.
     */
    protected abstract void initial();

    /**
     * Builds the views inside the guarded block of onCreate; any exception thrown here finishes
     * the activity before it registers anywhere.
     */
    protected abstract void setupViews();

    /**
     * True for the first screen of its task; set in onCreate.
     */
    protected boolean isRootInstance;

    /**
     * Runs once, a while after MainActivity was created; nothing by default.
     */
    protected void onDelayedStartup() {
    }

    /**
     * Brings the views up to date with the account; called after a sign-in.
     */
    protected void refreshViewState() {
    }

    /**
     * The tool bar of the screen, where the screen has one.
     */
    public View getToolbarView() {
        return null;
    }

    /**
     * Shows or hides the tool bar; screens whose getToolbarView returns null ignore the call. The
     * two methods below are aliases of this one.
     */
    public void setTitleBarEnabled(boolean enabled) {
        View toolbar = getToolbarView();
        if (toolbar != null) {
            toolbar.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setShowTitleBar(boolean show) {
        setTitleBarEnabled(show);
    }

    public void setTitleBarVisible(boolean visible) {
        setTitleBarEnabled(visible);
    }

    /**
     * Both aliases forward to setSwipeEnabled of the parent class.
     */
    public void setSwipeBackEnabled(boolean enabled) {
        setSwipeEnabled(enabled);
    }

    public void setSwipeBackEnable(boolean enabled) {
        setSwipeEnabled(enabled);
    }

    /**
     * Whether this screen sends a signed-out user to sign in; the start screen does not.
     */
    public void setLoginCheckEnabled(boolean loginCheckEnabled) {
        this.loginCheckEnabled = loginCheckEnabled;
    }

    /**
     * Until the user accepts the agreement, the event bus, push handling and the other services
     * of the screen stay off; enabling them here starts them.
     */
    public void setServicesEnabled(boolean enabled) {
        ready = enabled;
        if (enabled) {
            registerEventBus();
        }
    }

    /**
     * The name the screen reports to analytics: its title.
     */
    public String getPageName() {
        return getPageTitle();
    }

    public Context getContext() {
        return this;
    }

    /**
     * Every loading variant below ends in these two LoadingDialog calls, so a loader shown under
     * one name can be hidden under another.
     */
    public void showLoading() {
        LoadingDialog.showLoading(this, null);
    }

    public void hideLoading() {
        LoadingDialog.dismissLoading();
    }

    public void showProgress() {
        showLoading();
    }

    public void hideProgress() {
        hideLoading();
    }

    public void showLoadingDialog() {
        showLoading();
    }

    public void hideLoadingDialog() {
        hideLoading();
    }

    public void showLoadingView() {
        showLoading();
    }

    public void hideLoadingView() {
        hideLoading();
    }

    public void dismissLoading() {
        hideLoading();
    }

    public CommAlertDialog getCommAlertDialog() {
        return getAlertDialog();
    }

    public void setPopupEnabled(boolean popupEnabled) {
        this.popupEnabled = popupEnabled;
    }

    public void setScreenShotEnabled(boolean screenShotEnabled) {
        this.screenShotEnabled = screenShotEnabled;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Changes the flag only; unlike setServicesEnabled it does not register the event bus.
     */
    public void setReady(boolean ready) {
        this.ready = ready;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A failure while creating the window, in the parent's setup or in setupViews finishes the
        // screen and returns before it joins AppManager or any service.
        try {
            //先创建 DecorView，再设置窗口背景
            getWindow().getDecorView();
            super.onCreate(savedInstanceState);
            isRootInstance = isTaskRoot();
            // Colour 0 is fully transparent, so the window background is clear.
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
            setupViews();
        } catch (Exception e) {
            finish();
            return;
        }
        mainThread = Looper.getMainLooper().getThread();
        // Joins the activity stack kept by AppManager; removeActivity in onDestroy undoes this.
        AppManager.getInstance().pushActivity(this);
        // Services stay off while the stored version has changed or the agreement flag reads
        // false; such a screen stays inert until setServicesEnabled(true) is called.
        ready = !AccountManager.getInstance().isVersionChanged() && PreferenceManager.getBooleanData("pref_secret_agreement_dialog_showed");
        if (ready) {
            registerEventBus();
            // Only the launching intent is checked here; later intents arrive through onNewIntent.
            handlePushIntent(getIntent());
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The listener is set up only when ready, but initial() runs either way, after the
        // subclass views exist.
        if (ready) {
            initNetworkListener();
        }
        initial();
    }

    private void initNetworkListener() {
        // The null check keeps a single listener per screen, even though onConfigurationChanged
        // calls this again.
        if (networkListener == null) {
            networkListener = new NetworkHelper.NetworkConnectivityListener(this);
            networkListener.registerHandler(handler, new NetworkHelper.NetworkChangedNotifier() {
                @Override
                public void onStatusChanged(NetworkHelper.NetworkConnectivityListener l, int status) {

                }

                @Override
                public void onConnectivityChanged(NetworkHelper.NetworkConnectivityListener connectivityListener, NetworkInfo networkInfo) {
                    // Acts only on edges: with networkConnected initially false, the first
                    // connected report calls onNetworkChanged; a later disconnect calls
                    // onNetworkLost before clearing the flag, and the next reconnect reports
                    // again.
                    if (networkListener.isConnected()) {
                        if (!networkConnected) {
                            networkConnected = true;
                            handleNetworkChange(NetworkHelper.getNetworkInfo(BaseActivity.this));
                        }
                    } else {
                        if (networkConnected) {
                            onNetworkLost();
                            networkConnected = false;
                        }
                    }
                }
            });
            networkListener.startListening();
        }
    }

    /**
     * The frame holding the layout; showError hides it and adds the error view to its parent, so
     * that parent must be a ViewGroup.
     */
    protected View getContentView() {
        return findViewById(android.R.id.content);
    }

    /**
     * Lazily builds one dialog per screen; the lock makes the null check and the creation happen
     * once even if two threads ask at the same time.
     */
    public synchronized CommAlertDialog getAlertDialog() {
        if (alertDialog == null) {
            alertDialog = new CommAlertDialog(this, R.style.TransparentDialog);
        }
        return alertDialog;
    }

    /**
     * Null when the activity has no title.
     */
    public String getPageTitle() {
        return getTitle() == null ? null : getTitle().toString();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (networkListener != null) {
            networkListener.startListening();
        }

        // appForeground is static, so only the first screen resumed after the app went to the
        // background runs the foreground work.
        if (!appForeground) {
            AppToForeGround();
        }

        // The screenshot watcher needs the per-screen switch, loaded app settings and the stored
        // feedback preference, which defaults to true.
        boolean enabled = PreferenceManager.getBooleanData("enable_screenshot_feedback_entry", true);
        if (screenShotEnabled && AppSettings.isLoaded && enabled) {
            ScreenShotManager.getInstance().startListening(this);
        }

        // Registration here is paired with removal in onPause under the same flag.
        if (ready) {
            AnalyManager.getInstance().onResume2(this);
            JXImManager.Message.getInstance().addEventListener(this);
        }
    }

    /**
     * app 切至前台
     */
    @EventTrace("app-to-foreground")
    protected void AppToForeGround() {
        // Builds a join point and hands it to appToForeGroundAdvice, which emits the
        // app-to-foreground event and then runs appToForeGroundBody.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this);
        appToForeGroundAdvice(this, joinPoint, EventTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void appToForeGroundBody(BaseActivity t, JoinPoint joinPoint) {
        // Set first, so screens resuming right after this one skip the foreground work.
        appForeground = true;
        ConfigManager.getInstance().refresh();
        if (t.clipboardCheckEnabled) {
            // The clipboard check runs 500 ms later on the UI thread, and only for screens that
            // left it enabled.
            TaskExecutor.scheduleTaskOnUiThread(500, () -> t.checkClipboardToken());
        }
    }

    /**
     * 检查剪切板口令
     */
    protected void checkClipboardToken() {
        // The clipboard is not read before the agreement dialog has been shown.
        if (!PreferenceManager.getBooleanData("pref_secret_agreement_dialog_showed")) {
            return;
        }
        String text = ClipBoardUtils.paste();
        if (StringUtils.isEmpty(text)) {
            return;
        }

        // Collects every match of one of three start characters, any text on the same line and one
        // of three end characters; the match is greedy, so within a line it runs to the last end
        // character, and matches from several lines are joined in order.
        Pattern pattern = Pattern.compile("(\u8475|\u9b41|\u9997).*(\u7f51|\u5b9b|\u5a49)");
        Matcher matcher = pattern.matcher(text);
        StringBuilder tokenBuilder = new StringBuilder();
        while (matcher.find()) {
            tokenBuilder.append(matcher.group());
        }
        if (tokenBuilder.length() <= 0) {
            return;
        }
        String token = tokenBuilder.toString();
        // Short results are dropped: the joined text must be at least 20 characters long and
        // contain the short-link host text.
        if (StringUtils.isEmpty(token) || token.length() < 20) {
            return;
        }
        if (!token.contains("short-link.example")) {
            return;
        }
        // Drops the first and last characters, the outer markers, and splits the rest on ';'. For
        // example a 30-character match leaves 28 characters; the dialog opens only when the first
        // two parts are both non-empty, and any further parts are ignored.
        token = token.substring(1, token.length() - 1);
        String[] tokens = token.split(";");
        if (tokens.length >= 2 && !StringUtils.isEmpty(tokens[0]) && !StringUtils.isEmpty(tokens[1])) {
            // One dialog is reused: a later token updates its text and calls show only if it is
            // hidden.
            if (tokenDialog == null) {
                tokenDialog = new TokenConfirmDialog(this);
            }
            tokenDialog.showUrlTips(tokens[0], tokens[1]);
            if (!tokenDialog.isShowing()) {
                tokenDialog.show();
            }
            //打开弹窗清空剪切板
            ClipBoardUtils.clean();
            // Reports the exposure with the second part formatted into the page tips text and the
            // first part passed along with the page title.
            SensorAnalyUtils.analySensorExposure(false, null, String.format(getString(R.string.open_page_tips_format), tokens[1]), tokens[0], null, null, getPageTitle(), "口令打开弹窗");
        }
    }

    /**
     * app 切至后台
     */
    @EventTrace("app-to-background")
    protected void AppToBackGround() {
        // Same pattern as AppToForeGround, with the app-to-background event and
        // appToBackGroundBody.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this);
        appToBackGroundAdvice(this, joinPoint, EventTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void appToBackGroundBody(BaseActivity t, JoinPoint joinPoint) {
        appForeground = false;
        // Stores when the app left the foreground, in milliseconds since the epoch.
        PreferenceManager.setData("app_background_time", System.currentTimeMillis());
        EventBus.getDefault().post(new AppToBackgroundEvent());//发送app切至后台通知
        // On API 21 and above, a ScreenRecordEvent with status 4 is posted and any screen
        // recording is forced to stop.
        if (Build.VERSION.SDK_INT >= 21) {
            EventBus.getDefault().post(new ScreenRecordEvent(4));
            ScreenRecordManager.getInstance().forceStop();
        }
    }

    /**
     * 处理网络出现变化
     *
     * @param info
     */
    private void handleNetworkChange(NetworkInfo info) {
        // Called only on a disconnected-to-connected edge detected by the listener callback.
        onNetworkChanged(info);
    }


    /**
     * 网络连接恢复时会调用这个方法，子类负责实现
     *
     * @param info
     */
    protected void onNetworkChanged(NetworkInfo info) {

    }

    /**
     * 网络连接断开时会调用这个方法
     */
    protected void onNetworkLost() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        AnalyManager.getInstance().onPause(this);

        // A finishing screen is reported to AppManager here, before onDestroy runs.
        if (isFinishing()) {
            AppManager.getInstance().finishActivity(this);
        }
        if (screenShotEnabled) {
            ScreenShotManager.getInstance().stopListening(this);
        }

        if (ready) {
            JXImManager.Message.getInstance().removeEventListener(this);
        }

        // A token dialog still open on pause is closed, so it does not stay up over the next
        // screen.
        if (tokenDialog != null && tokenDialog.isShowing()) {
            tokenDialog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        // The listener stops whenever the screen stops and restarts in onResume.
        if (networkListener != null) {
            networkListener.stopListening();
        }
        // 应用已不在前台时触发切至后台埋点
        if (!XRKLifecycleHandler.isApplicationInForeground() && appForeground) {
            // The appForeground check keeps the background work to one run until a screen resumes
            // again.
            AppToBackGround();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unregisters only if ready, matching the registration paths in onCreate and
        // setServicesEnabled.
        if (ready) {
            unregisterEventBus();
        }
        if (networkListener != null) {
            networkListener.stopListening();
        }

        AppManager.getInstance().removeActivity(this, true);
        // Dismisses popup 0 when this screen could have shown one, either because popups are
        // enabled or because a forced request was made.
        if (popupEnabled || popupRequested) {
            PopupMessageManager.getInstance().dismissMessage(0);
        }

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (ready) {
            handlePushIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The photo picker and screenshot handlers always see the result; the share SDK sees it
        // only when services are on.
        PhotoUtils.handleMultiplePickResult(this, data, requestCode, resultCode);
        ScreenShotManager.getInstance().handlePickResult(this, requestCode, resultCode, data);
        if (ready) {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each result goes to the permission helper, the JS bridge and the screenshot manager, in
        // that order.
        Permissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults, null);
        XRKJSBridge.dispatchPermissionResult(requestCode, permissions, grantResults);
        ScreenShotManager.getInstance().onPermissionResult(requestCode, permissions, grantResults);
    }

    public boolean isAppActive() {
        // True only when the lifecycle handler, the static foreground flag and this screen's
        // resumed flag all agree.
        return XRKLifecycleHandler.isApplicationInForeground() && appForeground && resumed;
    }

    /**
     * 判断当前线程是否是主线程
     */
    public boolean isMainThread() {
        Thread thread = Thread.currentThread();
        // mainThread must already be set by onCreate; before that this dereferences null.
        return mainThread.getId() == thread.getId();
    }

    /**
     * 显示吐司
     */
    public void showLoadingToast() {
        ToastUtil.showLoading(this, getResources().getString(R.string.loading_text));
        // When offline, a check is posted 5000 ms later; removing any pending one first keeps a
        // single check, and if the network is still down then, MyHandler dismisses the toast.
        if (!isNetworkAvailable()) {
            handler.removeMessages(CHECK_NET_CONNECTION);
            Message msg = handler.obtainMessage(CHECK_NET_CONNECTION);
            handler.sendMessageDelayed(msg, 5000);
        }
    }

    /**
     * 取消吐司
     */
    public void dismissToast() {
        ToastUtil.cancel();
    }

    /**
     * 展示弹窗消息
     */
    protected void showPopupMessage(PopupMessage data, int style) {
        // buildPopupMessage returns null for senders that are not service agents, and this check
        // is what drops those messages.
        if (data == null) {
            return;
        }
        PopupMessageManager.getInstance().showMessage(this, data, style);
    }

    protected boolean isNetworkAvailable() {
        return NetworkHelper.isNetworkAvailable(this);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Repeats the setup of onPostCreate on each configuration change; the listener guard
        // prevents a second listener, but initial() runs again.
        if (ready) {
            initNetworkListener();
        }
        initial();
    }

    @Override
    public void finish() {
        // AppManager decides which screen closes: if it reports this one, the normal finish runs;
        // otherwise the activity it returns is finished instead.
        Activity activity = AppManager.getInstance().getRootActivity(this);
        if (activity == this) {
            super.finish();
        } else {
            activity.finish();
        }
        System.gc();
    }

    @Override
    public Resources getResources() {
        // Each call resets the configuration to defaults before returning, so values such as the
        // font scale come back as defaults rather than as the system settings.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    public void onNavigationBack() {
        // Navigation-bar back reports back type 1; the hardware back key reports type 2 in
        // onKeyDown.
        analyBack(getPageTitle(), url, 1);
    }

    @Override
    public void onBackPressed() {
        dismissToast();
        // Back always returns RESULT_OK and goes through the overridden finish.
        setResult(RESULT_OK);
        finish();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The key is consumed: back handling, the exit animation and the type-2 analytics run
            // here, and the parent never sees the key.
            onBackPressed();
            playExitAnimation();
            analyBack(getPageTitle(), url, 2);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void handlePushIntent(Intent intent) {
        // Only intents carrying a notification source are reported, and the source becomes the
        // event id.
        String source = intent.getStringExtra("notification_from_source");
        if (source != null) {
            String to = intent.getStringExtra("notification_to");
            String type = intent.getStringExtra("notification_type");
            String from = intent.getStringExtra("notification_from");
            String position = intent.getStringExtra("notification_position");
            analyPush(source, to, type, from, position);
        }
    }

    @SensorsTrace("backspace")
    public void analyBack(@SensorsTraceParam("title") String title,
                          @SensorsTraceParam("url") String url,
                          @SensorsTraceParam("back_type") int backType) {
        // The three arguments are packed into the join point, with backType boxed, so the sensors
        // advice can read them as event parameters.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, new Object[]{title, url, Conversions.intObject(backType)});
        analyBackAdvice(this, title, url, backType, joinPoint, SensorsTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    @EventTrace("app-push-opened")
    private void analyPush(@EventTraceParam("id") String id,
                           @EventTraceParam("to") String to,
                           @EventTraceParam("type") String type,
                           @EventTraceParam("from") String from,
                           @EventTraceParam("position") String position) {
        // Packs the five push fields the same way and dispatches them through the event trace
        // helper.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, new Object[]{id, to, type, from, position});
        analyPushAdvice(this, id, to, type, from, position, joinPoint, EventTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public void registerEventBus() {
        // The isRegistered checks let these run more than once without a double registration or an
        // unregister error.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserAuthenticChangeEvent(UserAuthenticChangeEvent event) {
        // Type 1 while logged in forces logout, broadcasts LogoutEvent and lets ErrorHandler react
        // on this screen, unless the screen turned the login check off.
        if (event.type == 1 && AccountManager.getInstance().isLoggedIn()) {
            AccountManager.getInstance().logout();
            EventBus.getDefault().post(new LogoutEvent());
            if (loginCheckEnabled) {
                ErrorHandler.showOutOfLoginDialog(this);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        // Customs data reloads only when the account is actually signed in; the view refresh runs
        // either way.
        if (AccountManager.getInstance().isLoggedIn()) {
            CustomsManager.getInstance().load2();
        }
        refreshViewState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScreenRecordCompleted(final ScreenRecordEvent screenRecordEvent) {
        // Every registered screen gets this event, so only the resumed screen of a foreground app
        // shows the dialog.
        if (!appForeground || !resumed) {//不是前台不展示分享弹窗
            return;
        }
        if (null == screenRecordEvent)
            return;
        // Only status 3 with a non-empty file path opens the result dialog.
        if (3 == screenRecordEvent.getStatus() && StringUtils.isNotEmpty(screenRecordEvent.getFilePath())) {
            final String pathUrl = screenRecordEvent.getFilePath();
            final ScreenRecordResultDialog resultDialog = new ScreenRecordResultDialog(this, getPageTitle(), new ScreenRecordResultDialog.OnClickListener() {
                @Override
                public void onDownloadClick() {
                    try {
                        File file = new File(pathUrl);
                        // The copy gets a millisecond timestamp name, and the album save receives
                        // the directory and that name joined directly.
                        String name = System.currentTimeMillis() + ".mp4";
                        String path = Cache.getScreenRecordFileDirectory() + name;
                        File expData = FileUtils.createFile(Cache.getScreenRecordFileDirectory(), name);
                        FileUtils.copyFile(file, expData);
                        SaveUtils.saveVideoToAlbum(BaseActivity.this, path);
                        ToastUtil.show(BaseActivity.this, "视频已保存到系统相册", Toast.LENGTH_LONG);
                    } catch (IOException e) {
                        ToastUtil.show(BaseActivity.this, "视频保存失败", Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onShareClick() {
                    ShareProxy shareProxy = new ShareProxy(BaseActivity.this);
                    shareProxy.shareFile(BaseActivity.this, pathUrl, null, null);
                }

                @Override
                public void onPlayClick() {
                    // Playing needs the background pop-up permission; without it the user is sent
                    // to the permission settings, where reflection failures are ignored, and
                    // nothing is played.
                    if (!SettingsCompat.isAllow(BaseActivity.this)) {
                        ToastUtils.toastMessage(BaseActivity.this, "分享失败，请移步设置中授权“后台弹出界面”权限");
                        try {
                            SettingsCompat.toPermissionSetting(BaseActivity.this);
                        } catch (NoSuchFieldException ex) {
                        } catch (IllegalAccessException ex) {
                        }
                        return;
                    }

                    ScreenRecordManager.getInstance().shareVideo(BaseActivity.this, pathUrl);
                }
            });
            resultDialog.show();

            SensorAnalyUtils.analySensorExposure(false, null, null, null, null, null, getPageTitle(), "录制成功弹窗");
        }
    }

    private final class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Messages are dropped once the screen that AppManager returns as root is finishing.
            if (AppManager.getInstance().getRootActivity(BaseActivity.this).isFinishing()) {
                super.handleMessage(msg);
                return;
            }
            switch (msg.what) {
                case SHOW_LOADING_TOAST:
                    showLoadingToast();
                    break;
                case SHOW_ERROR:
                    showError((String) msg.obj, msg.arg1);
                    break;
                case DISMISS_TOAST:
                    dismissToast();
                    break;
                case RESTORE_CONTENT_VIEW:
                    restoreContentView();
                    break;
                case CHECK_NET_CONNECTION:
                    // Posted 5 seconds after an offline loading toast; if the network is still
                    // down, the toast is removed.
                    if (!isNetworkAvailable()) {
                        dismissToast();
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    protected void showError(String message, int viewDimen) {
        // Off the main thread, the call is re-posted with viewDimen in arg1 and the text in obj,
        // and MyHandler calls back here on the main thread.
        if (!isMainThread()) {
            handler.obtainMessage(SHOW_ERROR, viewDimen, 0, message).sendToTarget();
            return;
        }
        // A previous error view is detached first, so only one is ever shown.
        if (errorView != null) {
            ViewGroup parent = (ViewGroup) errorView.getParent();
            if (parent != null) {
                parent.removeView(errorView);
            }
        }

        View view = ErrorViewBuilder.buildErrorView(this, message, viewDimen);

        View contentView = getContentView();
        // The content is hidden rather than removed, and the error view fills the same parent, so
        // restoreContentView can bring the content back.
        contentView.setVisibility(View.GONE);
        ViewGroup group = (ViewGroup) contentView.getParent();
        group.addView(view, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        errorView = view;
    }

    /**
     * Loads the screen again after an error: the content comes back and its data is asked for
     * anew.
     */
    public void reload() {
        restoreContentView();
        initial();
    }

    public void restoreContentView() {
        // Same thread hop as showError, through the RESTORE_CONTENT_VIEW message.
        if (!isMainThread()) {
            handler.obtainMessage(RESTORE_CONTENT_VIEW).sendToTarget();
            return;
        }
        // Does nothing when no error view is showing.
        if (errorView != null) {
            View contentView = getContentView();
            contentView.setVisibility(View.VISIBLE);
            ViewGroup group = (ViewGroup) contentView.getParent();
            group.removeView(errorView);
            errorView = null;

        }
    }

    @Override
    public void onEvent(JXEventNotifier aJxEventName) {
        // The event data is cast to JXMessage; a null payload ends processing.
        JXMessage message = (JXMessage) aJxEventName.getData();
        if (message == null) {
            return;
        }
        NotificationManagerCompat notificationManagerCompat;

        switch (aJxEventName.getEvent()) {
            case MESSAGE_OFFLINE:
            case MESSAGE_NEW:
                //防止发送消息的客服的suborgId和当前服务的客服的Id不一致时误提示
                if ((JXUiHelper.getInstance().isInChatActivity()
                        && (TextUtils.isEmpty(message.getSuborgId()) || JXUiHelper.getInstance().getCurrentSuborgId().equals(message.getSuborgId())))
                        || JXUiHelper.getInstance().isConversationPageVisible()) {
                    // No popup while the chat page is open for the same sub-organisation or for a
                    // message without one, or while the conversation list is visible.
                    return;
                }
                //如果有通知权限，不做操作。因为系统会有通知
                notificationManagerCompat = NotificationManagerCompat.from(XRKApplicationLike.getInstance());
                if (notificationManagerCompat.areNotificationsEnabled()) {
                    return;
                }
                // The popup is built and shown on the UI thread through TaskExecutor.
                Runnable runnable = () -> showPopupMessage(buildPopupMessage(message), PopupMessageManager.typeTop);
                TaskExecutor.runTaskOnUiThread(runnable);
                break;
            default:
                break;
        }
    }

    private PopupMessage buildPopupMessage(JXMessage message) {
        String from = message.getFrom();
        // Only senders whose name contains the service-agent word produce a popup; all others
        // return null, which showPopupMessage ignores.
        if (StringUtils.isEmpty(from) || !from.contains("客服")) {
            return null;
        }
        String content = "";
        JXMessage.Type type = message.getType();
        switch (type) {
            case TEXT:
                // Bracketed runs of two or three characters become the emoji placeholder, so
                // "hi[ab]" gives "hi[表情]"; rich text replaces the whole content with its own
                // placeholder.
                content = ((TextMessage) message).getContent().replaceAll("\\[.{2,3}\\]", "[表情]");
                if (JXCommonUtils.isRichText(content)) {
                    content = "[富文本]";
                }
                break;
            case IMAGE:
                content = "[图片]";
                break;
            case VOICE:
                content = "[语音]";
                break;
            case VIDEO:
                content = "[视频]";
                break;
            case FILE:
                content = "[文件]";
                break;
            case LOCATION:
                content = "[位置]";
                break;
        }
        // Types without a case keep the empty content, so the title is just the sender and the
        // full-width colon; every popup links to the customer-service route with source 0.
        PopupMessage data = new PopupMessage();
        data.id = message.getMessageId();
        data.title = from + "：" + content;
        data.content = "在线客服";
        data.url = RouterConstants.buildUri("customer-service");
        data.source = 0;
        return data;
    }

    /**
     * 检查弹窗
     */
    public void checkPopupMessage(boolean ams) {
        // Recorded before any gate, so onDestroy knows a forced request was made even if nothing
        // was fetched.
        popupRequested = ams;
        //禁用窗口或者非通知弹窗情况，不检查弹窗
        if (!popupEnabled && !ams) {
            return;
        }
        //没有登录，不检查弹窗
        if (!AccountManager.getInstance().isLoggedIn()) {
            return;
        }

        //距上次弹窗时间未到，不检查弹窗
        if (!GlobalVariable.isPopupMessageDue()) {
            return;
        }
        //近期已检查过没有弹窗，不检查弹窗
        if (!GlobalVariable.isNonePopupFetchDue()) {
            return;
        }
        String ssoid = AccountManager.getInstance().getAccount().ssoid;
        String sources = GlobalVariable.getAvailablePopupSources(ssoid);
        //没有可展示源不继续展示
        if (StringUtils.isEmpty(sources)) {
            return;
        }

        // The fetch runs in the background; the continuation runs on the UI thread and does
        // nothing if the screen is finishing by then.
        Callable<PopupMessageDTO> callable = () -> {
            return ServiceManager.fetchService(HomeStore.class).fetchPopupMessage(sources, 0);
        };

        Task.callInBackground(callable).continueWith((task) -> {
            if (isFinishing()) {
                return null;
            }
            PopupMessageDTO data = task.getResult();
            // A fault or an empty first entry stores the no-popup time, which isNonePopupFetchDue
            // consults on later checks.
            if (task.isFaulted() || data == null || data.messages == null || data.messages.isEmpty() || data.messages.get(0) == null) {
                GlobalVariable.markNonePopupFetchTime();//标记没取到
                return null;
            }
            GlobalVariable.resetPopupMessageTimes();//重置频率限定计数
            // Only the first message is shown, in warning style, and its source is recorded for
            // this account.
            showPopupMessage(data.messages.get(0), PopupMessageManager.typeWarning);
            //标记某源已展示过弹窗
            GlobalVariable.recordPopupShown(ssoid, data.messages.get(0).source);
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    static {
        // Fills the join point static parts when the class loads.
        ajc$preClinit();
    }

    private static final /* synthetic */ void ajc$preClinit() {
        Factory factory = new Factory("BaseActivity.java", BaseActivity.class);
        // Each static part records the traced method's name, declaring class, parameter types and
        // names, return type and Java modifier value (4 protected, 2 private, 1 public); the
        // advice looks the method up from this signature, so these strings must match the
        // declarations.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "AppToForeGround", "com.alveza.sixapp.ui.extend.BaseActivity", "", "", "", "void"), 693);//对切换前台进行埋点
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "AppToBackGround", "com.alveza.sixapp.ui.extend.BaseActivity", "", "", "", "void"), 703);//对切换后台进行埋点
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "analyPush", "com.alveza.sixapp.ui.extend.BaseActivity", "java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String", "id:to:type:from:position", "", "void"), 791);//对推送打开进行埋点
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "analyBack", "com.alveza.sixapp.ui.extend.BaseActivity", "java.lang.String:java.lang.String:int", "title:url:backType", "", "void"), 797);//对返回后退手势/按钮进行神策埋点
    }

    private static final /* synthetic */ Object appToBackGroundAdvice(BaseActivity barActivity, JoinPoint joinPoint, EventTraceHelper eventTraceHelper, ProceedingJoinPoint proceedingJoinPoint) {
        // The trace fires only when the method carries @EventTrace; exceptions from dispatch are
        // swallowed, so the trace never blocks the body, which runs afterwards in every case.
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(EventTrace.class)) {
            try {
                EventTraceHelper.dispatch(eventTraceHelper, method, proceedingJoinPoint.getTarget(), proceedingJoinPoint.getArgs());
            } catch (Exception e2) {
            }
        }
        appToBackGroundBody(barActivity, proceedingJoinPoint);
        return null;
    }

    private static final /* synthetic */ Object appToForeGroundAdvice(BaseActivity barActivity, JoinPoint joinPoint, EventTraceHelper eventTraceHelper, ProceedingJoinPoint proceedingJoinPoint) {
        // Same order for the foreground trace: the event goes out first, then appToForeGroundBody
        // runs.
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(EventTrace.class)) {
            try {
                EventTraceHelper.dispatch(eventTraceHelper, method, proceedingJoinPoint.getTarget(), proceedingJoinPoint.getArgs());
            } catch (Exception e2) {
            }
        }
        appToForeGroundBody(barActivity, proceedingJoinPoint);
        return null;
    }

    private static final /* synthetic */ Object analyPushAdvice(BaseActivity barActivity, String id, String to, String type, String from, String position, JoinPoint joinPoint, EventTraceHelper eventTraceHelper, ProceedingJoinPoint proceedingJoinPoint) {
        // The push-opened event is dispatched with the five arguments taken from the join point;
        // analyPushBody adds nothing after it.
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(EventTrace.class)) {
            try {
                EventTraceHelper.dispatch(eventTraceHelper, method, proceedingJoinPoint.getTarget(), proceedingJoinPoint.getArgs());
            } catch (Exception e2) {
            }
        }
        analyPushBody(barActivity, id, to, type, from, position, proceedingJoinPoint);
        return null;
    }

    private static final /* synthetic */ Object analyBackAdvice(BaseActivity barActivity, String title, String url, int backType, JoinPoint joinPoint, SensorsTraceHelper sensorsTraceHelper, ProceedingJoinPoint proceedingJoinPoint) {
        // Checks @SensorsTrace and calls the sensors helper instead of the event helper, with the
        // same order of swallowed dispatch, then body.
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(SensorsTrace.class)) {
            try {
                SensorsTraceHelper.dispatchTrace(sensorsTraceHelper, method, proceedingJoinPoint.getTarget(), proceedingJoinPoint.getArgs());
            } catch (Exception e2) {
            }
        }
        analyBackBody(barActivity, title, url, backType, proceedingJoinPoint);
        return null;
    }

    // 埋点由注解切面完成，方法体本身为空
    private static final /* synthetic */ void analyBackBody(BaseActivity barActivity, String title, String url, int backType, JoinPoint joinPoint) {
    }

    // 埋点由注解切面完成，方法体本身为空
    private static final /* synthetic */ void analyPushBody(BaseActivity barActivity, String id, String to, String type, String from, String position, JoinPoint joinPoint) {
    }
}
