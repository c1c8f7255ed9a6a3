/*
 * Connects a screen to the bound PlayerService and coordinates playback warnings across all
 * presenters. bind starts a service binding; its connection callback stores the service, hands it
 * and its current course to the view, then notifies an optional listener, and unbind and onDestroy
 * undo this. A static count of created presenters lets the warning handler find the last receiver
 * of a ShowWarningDialogEvent. That receiver shows the warning as a toast, or as the dialog of
 * whichever presenter claimed it. onCreate must run before events arrive, and onDestroy clears
 * context and view, so methods that need them must not run after it.
 */
package com.alveza.sixapp.learn.presenter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.AndroidUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.AppManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.adapter.BaseCourseListAdapter;
import com.alveza.sixapp.learn.bean.Course;
import com.alveza.sixapp.learn.event.DismissDialogEvent;
import com.alveza.sixapp.learn.event.ShowWarningDialogEvent;
import com.alveza.sixapp.learn.player.PlayerService;
import com.alveza.sixapp.learn.player.PlayerStateEvent;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.dialog.CommAlertDialog;
import com.alveza.sixapp.util.ToastUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayPresenter implements MusicPlayerContract.Present {

    /**
     * Count of presenters between onCreate and onDestroy across all instances; the warning handler
     * compares an event's receive count with it.
     */
    private static AtomicInteger activePresenterCount = new AtomicInteger(0);
    private MusicPlayerContract.View view;
    private Context context;
    private PlayerService playerService;
    /**
     * Created lazily per presenter and reused by every warning, which resets its message and
     * buttons.
     */
    private CommAlertDialog alertDialog;
    /**
     * True from the connection callback until unbind; onPlayerStateEvent binds only while it is
     * false.
     */
    private boolean serviceBound;
    /**
     * When true, onCreate binds even if the service is not yet running, which creates it.
     */
    private boolean autoBind;
    private OnServiceConnectedListener serviceConnectedListener;
    private OnJudgeContextShowingListener contextShowingListener;
    private boolean created;
    private BaseCourseListAdapter courseListAdapter;
    /**
     * The binder is cast to PlayerService.LocalBinder, so this works only with the binder that
     * PlayerService itself returns.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder iservice) {
            serviceBound = true;
            PlayerService.LocalBinder binder = (PlayerService.LocalBinder) iservice;
            playerService = binder.getService();
            if (view != null) {
                // isServiceConnected is false only if getService returned null; in that case the
                // view gets nothing.
                if (isServiceConnected()) {
                    view.onPlayerConnected(playerService);
                    Course currentCourse = playerService.getCurrentCourse();
                    if (currentCourse != null) {
                        view.showCourse(playerService.getCurrentCourse());
                    }
                }
            }
            // The listener runs on every connection, even when there is no view.
            if (serviceConnectedListener != null) {
                serviceConnectedListener.onServiceConnected2();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
        }
    };

    public PlayPresenter(Context context, MusicPlayerContract.View view, boolean autoBind) {
        this.context = context;
        this.view = view;
        this.autoBind = autoBind;
    }

    public PlayPresenter(Context context, MusicPlayerContract.View view) {
        this(context, view, false);
    }

    /**
     * An event is posted only when EventBus.getDefault().getStickyEvent returns one for this class. The posted event is
     * a new type-500 event with flag 1, which lets an Activity-backed receiver claim the
     * alert-dialog display.
     */
    public static void postWarningDialogEvent() {
        ShowWarningDialogEvent event = EventBus.getDefault().getStickyEvent(ShowWarningDialogEvent.class);
        if (event == null) {
            return;
        }
        // The type of the sticky event that was found is not reused; the sticky copy stays
        // registered until a dialog branch of onShowWarningDialogEvent removes it.
        event = new ShowWarningDialogEvent(500);
        event.flag = 1;
        EventBus.getDefault().post(event);
    }

    private void dismissDialog() {
        // Closes only a dialog this presenter actually shows.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismissIfShowing();
        }
    }

    private CommAlertDialog getAlertDialog() {
        if (alertDialog == null) {
            alertDialog = new CommAlertDialog(context);
            // Touching outside cannot close it, so the user must press a button, and each button
            // also broadcasts DismissDialogEvent.
            alertDialog.setCanceledOnTouchOutside(false);
        }
        return alertDialog;
    }

    @Override
    public void unbind() {
        // The view is reset only on a real disconnect, so a second unbind leaves it alone.
        if (serviceBound) {
            serviceBound = false;
            playerService = null;
            view.resetPlayer();
        }

        // Skips unbindService when the context is gone or the service is not marked running.
        if (context == null || serviceConnection == null || !PlayerService.serviceRunning) {
            return;
        }
        try {
            // Android throws IllegalArgumentException for a connection that is not registered, for
            // example after an earlier unbind; that case is ignored.
            context.unbindService(serviceConnection);
        } catch (IllegalArgumentException e) {
        }
    }

    @Override
    public void bind() {
        Intent intent = new Intent(context, PlayerService.class);
        // BIND_AUTO_CREATE starts the service if needed; the result arrives later through
        // serviceConnection.
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onCreate() {
        // Without autoBind, a screen attaches only to a service that is already running and never
        // starts it here.
        if (autoBind || PlayerService.serviceRunning) {
            bind();
        }
        // created makes repeated onCreate calls count and register this instance only once.
        if (!created) {
            activePresenterCount.incrementAndGet();
            EventBus.getDefault().register(this);
        }
        created = true;
    }

    @Override
    public void onDestroy() {
        if (created) {
            activePresenterCount.decrementAndGet();
        }
        // Unregistered before posting, so the DismissDialogEvent reaches the other presenters,
        // which close any dialog they show.
        EventBus.getDefault().unregister(this);
        created = false;
        EventBus.getDefault().post(new DismissDialogEvent());

        // unbind still needs view and context, so they are cleared only after it.
        unbind();
        context = null;
        view = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDismissDialogEvent(DismissDialogEvent event) {
        dismissDialog();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerStateEvent(PlayerStateEvent event) {
        // State 0 rebinds if the connection was dropped; state 3 posts a type-500 warning, kept
        // sticky so postWarningDialogEvent can still find it later.
        if (event.state == 0) {
            if (serviceBound == false) {
                bind();
            }
        } else if (event.state == 3) {
            EventBus.getDefault().postSticky(new ShowWarningDialogEvent(500));
        }
    }

    // Event types: 0 no connection, 1 dismiss dialog, 500 play error, others no wifi.
    // Display types: 1 toast, 2 alert dialog.
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onShowWarningDialogEvent(ShowWarningDialogEvent event) {
        // POSTING mode runs this on the poster's thread, once for each registered presenter in
        // turn, all sharing one event object. The increment comes first so each receiver is
        // counted; events other than 500 are then dropped by every receiver while
        // PlayerService.networkType is 1.
        event.getReceiveCount().incrementAndGet();
        if (event.type != 500 &&
                PlayerService.networkType == 1) {
            return;
        }
        Activity context = null;
        if (this.context instanceof Activity) {
            context = (Activity) this.context;
        }
        // This presenter is the top instance when its context's class is the top activity's class
        // and its screen reports itself as showing.
        boolean isTopInstance = false;
        ComponentName topActivity = AndroidUtils.getTopActivity(this.context);
        if (topActivity != null && topActivity.getClassName().equals(this.context.getClass().getName())) {
            if (isContextShowing()) {
                isTopInstance = true;
            }
        }
        // Flag 1 with a live Activity context claims the dialog; if several receivers qualify, the
        // last one wins.
        if (event.flag == 1 && context != null && !context.isFinishing()) {
            event.setDisplayType(2);
            event.setPlayPresenter(this);
        } else if (isTopInstance || event.type == 1
                || event.getDisplayType() == 2) {
            // Here the event is top-instance, type 1 or already marked for the dialog; only a top
            // instance claims it, so an earlier claim survives and a type-1 event keeps its
            // display type.
            if (isTopInstance) {
                event.setDisplayType(2);
                event.setPlayPresenter(this);
            }
        } else {
            // Any other receiver falls back to toast display.
            event.setDisplayType(1);
        }
        // only the last receiving presenter shows the warning
        if (event.getReceiveCount().get() == activePresenterCount.get()) {
            // Example: with three active presenters, the first two only mark the event; the third
            // sees count 3 and shows the toast or calls the claiming presenter's dialog.
            if (event.getDisplayType() == 1) {
                int resId;
                switch (event.type) {
                    case 0:
                        resId = R.string.warning_play_in_no_conect;
                        break;
                    case 500:
                        resId = R.string.warning_play_in_error;
                        break;
                    default:
                        resId = R.string.warning_play_in_no_wifi;
                        break;
                }
                // The toast uses the app's current activity rather than this presenter's context.
                Activity currentActivity = AppManager.getInstance().getCurrentActivity();
                if (currentActivity != null) {
                    ToastUtil.show(currentActivity, currentActivity.getResources().getString(resId));
                }
            } else {
                // With no claiming presenter nothing is shown, but the sticky warning is still
                // removed.
                PlayPresenter playPresenter = event.getPlayPresenter();
                if (playPresenter != null) {
                    switch (event.type) {
                        case 0:
                            playPresenter.showNoConnectionWarning();
                            break;
                        case 1:
                            playPresenter.dismissDialog();
                            break;
                        case 500:
                            playPresenter.showPlayErrorWarning();
                            break;
                        default:
                            playPresenter.showNoWifiWarning();
                            break;
                    }
                }
                EventBus.getDefault().removeStickyEvent(ShowWarningDialogEvent.class);
            }
        }
    }

    /**
     * Returns null when the context is not an Activity or has no title.
     */
    public String getActivityTitle() {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.getTitle() != null) {
                return activity.getTitle().toString();
            }
        }
        return null;
    }

    public boolean playCourse(Course course, List<Course> courseList) {
        // Logged-out users are routed through Router.openDefault and nothing is played.
        if (!AccountManager.getInstance().isLoggedIn()) {
            Router.openDefault(context);
            return false;
        }

        if (!isServiceConnected()) {
            return false;
        }

        // The list is set before playing; with no adapter set, true is returned without starting
        // playback.
        playerService.setPlayList(courseList);

        if (courseListAdapter != null) {
            // The adapter marks the course only if the service accepted it.
            if (playerService.playCourse(course)) {
                courseListAdapter.playCourse(course);
            }
        }
        return true;
    }

    public PlayerService getPlayerService() {
        return playerService;
    }

    public boolean isServiceConnected() {
        return playerService != null;
    }

    /**
     * Without a listener the screen counts as showing, so a presenter whose context class is on
     * top claims the dialog.
     */
    public boolean isContextShowing() {
        if (contextShowingListener != null) {
            return contextShowingListener.isShowing();
        }
        return true;
    }

    public void pausePlayback() {
        if (isServiceConnected()) {
            playerService.pause();
        }
    }

    public void setCourseListAdapter(BaseCourseListAdapter courseListAdapter) {
        this.courseListAdapter = courseListAdapter;
    }

    /**
     * Navigates to the course screen with auto_play set, then sets the service's play list; while
     * unbound it does nothing and returns false.
     */
    public boolean openCourseAndPlay(Course course, List<Course> courseList) {
        if (!isServiceConnected()) {
            return false;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("course", course);
        bundle.putBoolean("auto_play", true);
        Router.forUrl(context, RouterConstants.buildUri("learn/course")).appendBundle(bundle).navigate();
        playerService.setPlayList(courseList);
        return true;
    }

    public void setContextShowingListener(OnJudgeContextShowingListener contextShowingListener) {
        this.contextShowingListener = contextShowingListener;
    }

    public void setServiceConnectedListener(OnServiceConnectedListener serviceConnectedListener) {
        this.serviceConnectedListener = serviceConnectedListener;
    }

    public void showNoConnectionWarning() {
        // OK closes this dialog and broadcasts DismissDialogEvent so other presenters close
        // theirs.
        getAlertDialog().setMessage(context.getString(R.string.warning_play_in_no_conect))
                .setOkButton(context.getString(R.string.warning_i_know),
                        new View.OnClickListener() {
                            @SensorsDataInstrumented
                            @Override
                            public void onClick(View v) {
                                getAlertDialog().dismissIfShowing();
                                EventBus.getDefault().post(new DismissDialogEvent());
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
        getAlertDialog().showWithStyle(CommAlertDialog.Style.ONE_BUTTON, false);
    }

    public void showNoWifiWarning() {
        getAlertDialog().setMessage(context.getString(R.string.warning_play_in_no_wifi))
                .setOkButton(context.getString(R.string.continuename),
                        new View.OnClickListener() {
                            @SensorsDataInstrumented
                            @Override
                            public void onClick(View v) {
                                // Continue records the current time under
                                // latest_play_course_in_no_wifi and resumes playback if bound,
                                // then closes dialogs everywhere.
                                PreferenceManager.setData(
                                        "latest_play_course_in_no_wifi",
                                        System.currentTimeMillis());
                                if (isServiceConnected()) {
                                    playerService.play();
                                }
                                getAlertDialog().dismissIfShowing();
                                EventBus.getDefault().post(new DismissDialogEvent());
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        })
                .setCancelButton(context.getString(R.string.cancel),
                        new View.OnClickListener() {
                            @SensorsDataInstrumented
                            @Override
                            public void onClick(View v) {
                                // Cancel stops playback if bound and closes dialogs everywhere.
                                if (isServiceConnected()) {
                                    playerService.stop();
                                }
                                getAlertDialog().dismissIfShowing();
                                EventBus.getDefault().post(new DismissDialogEvent());
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
        getAlertDialog().showWithStyle(CommAlertDialog.Style.TWO_BUTTON, false);
    }

    /**
     * Same one-button dialog as the no-connection warning, with the play-error message.
     */
    public void showPlayErrorWarning() {
        getAlertDialog().setMessage(context.getString(R.string.warning_play_in_error))
                .setOkButton(context.getString(R.string.warning_i_know),
                        new View.OnClickListener() {
                            @SensorsDataInstrumented
                            @Override
                            public void onClick(View v) {
                                getAlertDialog().dismissIfShowing();
                                EventBus.getDefault().post(new DismissDialogEvent());
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
        getAlertDialog().showWithStyle(CommAlertDialog.Style.ONE_BUTTON, false);
    }

    /**
     * Lets a screen report whether it is visible; used only when deciding the top instance for
     * warnings.
     */
    public interface OnJudgeContextShowingListener {
        boolean isShowing();
    }

    /**
     * Called after each service connection, once the view has been updated.
     */
    public interface OnServiceConnectedListener {
        void onServiceConnected2();
    }

}
