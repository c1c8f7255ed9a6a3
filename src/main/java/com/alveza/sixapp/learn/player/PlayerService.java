/*
 * Android service that owns the audio player and a PlayList and serves IPlayer both to bound
 * clients, through LocalBinder, and to action intents from the notification and sendAction,
 * through onStartCommand. A play request runs through playCourse: the playlist selects the course,
 * the mobile-data check may block it, confirmNextCourse commits the index, and startPlayback loads
 * media and requests audio focus. Every state change fans out three ways: to registered
 * EventListeners, to the Notifier, and as a sticky PlayerStateEvent on EventBus. Player callbacks,
 * network changes, audio focus changes and exit or logout events feed back into the same methods.
 */
package com.alveza.sixapp.learn.player;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bolts.Task;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.AndroidUtils;
import com.alveza.sixapp.AppManager;
import com.alveza.sixapp.controller.event.AppExitEvent;
import com.alveza.sixapp.controller.event.LogoutEvent;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.LearnStore;
import com.alveza.sixapp.learn.activity.CourseDetailActivity;
import com.alveza.sixapp.learn.bean.Course;
import com.alveza.sixapp.learn.event.DismissDialogEvent;
import com.alveza.sixapp.learn.event.NetworkChangeEvent;
import com.alveza.sixapp.learn.event.ShowWarningDialogEvent;
import com.alveza.sixapp.learn.receiver.NetworkChangeReceiver;
import com.alveza.sixapp.learn.receiver.NoisyAudioStreamReceiver;
import com.alveza.sixapp.learn.receiver.RemoteControlReceiver;
import com.alveza.sixapp.learn.utils.LearnUtils;
import com.alveza.sixapp.player.XrkMedia;
import com.alveza.sixapp.player.bean.XrkMusicMedia;
import com.alveza.sixapp.player.impl.XrkBasePlayer;
import com.alveza.sixapp.player.impl.XrkPlayerFactory;
import com.alveza.sixapp.player.listener.OnCompletionListener;
import com.alveza.sixapp.player.listener.OnErrorListener;
import com.alveza.sixapp.player.listener.OnUpdateListener;
import com.alveza.sixapp.util.NetWorkUtils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayerService extends Service implements IPlayer, OnUpdateListener, OnCompletionListener, OnErrorListener,
        AudioManager.OnAudioFocusChangeListener
{

    /**
     * The last known connectivity type, read by every mobile-data check. It is public and static,
     * so it can be read without a service reference; it is set in onCreate and on each
     * NetworkChangeEvent.
     */
    public static int networkType;

    private PlayList playList;

    private XrkBasePlayer<XrkMusicMedia> player;

    private Notifier notifier;

    private AudioManager audioManager;

    private ComponentName mediaButtonReceiver;

    /**
     * Listeners are called in registration order; adding the same one twice makes it called twice,
     * because ArrayList keeps duplicates.
     */
    private List<IPlayer.EventListener> eventListeners = new ArrayList<>();

    private NetworkChangeReceiver networkChangeReceiver = new NetworkChangeReceiver();
    private NoisyAudioStreamReceiver noisyAudioReceiver = new NoisyAudioStreamReceiver();


    /**
     * 因音频焦点丢失而暂停
     */
    private boolean pausedByFocusLoss;
    /**
     * 音频焦点丢失的时间
     */
    private long focusLossTime;

    /**
     * Set when a client binds or an action intent arrives; cleared by STOP_SERVICE and
     * stopService.
     */
    public static boolean serviceRunning = false;

    static PlayerService instance;

    public PlayerService()
    {
    }

    public class LocalBinder extends Binder
    {
        public PlayerService getService()
        {
            return PlayerService.this;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        // Each bind returns a new LocalBinder, but getService always hands back this same service,
        // so clients call IPlayer methods on it directly in-process.
        serviceRunning = true;
        return new LocalBinder();
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;
        player = XrkPlayerFactory.create(getApplicationContext());
        // The player listeners are set before anything can play, so progress, completion and error
        // callbacks reach this service.
        player.setUpdateListener(this);
        player.setCompletionListener(this);
        player.setErrorListener(this);
        playList = new PlayList();
        // Both receivers are unregistered in onDestroy, so the two lists must stay in step.
        registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registerReceiver(noisyAudioReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        networkType = NetworkUtils.getNetworkType(getBaseContext());
        notifier = new Notifier(this);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        mediaButtonReceiver = new ComponentName(getPackageName(),
                                                RemoteControlReceiver.class.getName());
        audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
        // Without this registration the @Subscribe methods below get no network, exit or logout
        // events.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy()
    {
        // release stops the player and removes the notification before the receivers and audio
        // focus are dropped.
        release();
        unregisterReceiver(networkChangeReceiver);
        unregisterReceiver(noisyAudioReceiver);
        if (audioManager != null)
        {
            audioManager.abandonAudioFocus(this);
            audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
        }
        // A final state is posted, then the sticky copy is removed so subscribers that register
        // later don't get a stale player state.
        org.greenrobot.eventbus.EventBus.getDefault().post(new PlayerStateEvent(null, 3, 1));
        org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(PlayerStateEvent.class);
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public static void sendAction(Context context, String action)
    {
        Intent i = new Intent(context, PlayerService.class);
        i.setAction(action);

        // From Android 8.0 a service started from the background must be started as a foreground
        // service, so startForegroundService is used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            context.startForegroundService(i);
        }
        else
        {
            context.startService(i);
        }
    }

    private Intent createDetailIntent()
    {
        final Intent intent = new Intent(this, CourseDetailActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 跳转到下一课.非wifi网络下，并且距记录的时间大于2小时，就先打开课程详情页
     */
    private void skipToNext(){
        if(hasNext()){
            long time = PreferenceManager.getLongData("latest_play_course_in_no_wifi");
            // Example: a mobile-data play recorded 3 hours ago gives 10,800,000 ms, above the
            // 7,200,000 ms limit, so the detail screen opens and the notification is cancelled.
            // playNext is still called; whether it plays is decided by checkMobileDataWarning
            // inside playCourse. Math.abs makes a stored time in the future count too.
            if (networkType != ConnectivityManager.TYPE_WIFI && Math.abs(time - System.currentTimeMillis()) > 2*3600*1000){
                startActivity(createDetailIntent());
                notifier.cancelNotification();
                AndroidUtils.collapseStatusBar(getBaseContext());
            }
            playNext();
        }
    }

    /**
     * Pausing needs no check; resuming goes through the same two-hour mobile-data gate as
     * skipping, then play resumes the playlist's current course.
     */
    private void togglePlayback(){
        if (isPlaying()){
            pause();
        }else{
            long time = PreferenceManager.getLongData("latest_play_course_in_no_wifi");
            if (networkType != ConnectivityManager.TYPE_WIFI && Math.abs(time - System.currentTimeMillis()) > 2*3600*1000){
                startActivity(createDetailIntent());
                notifier.cancelNotification();
                AndroidUtils.collapseStatusBar(getBaseContext());
            }
            play();
        }
    }

    /**
     * 跳转到上一课.非wifi网络下，并且距记录的时间大于2小时，就先打开课程详情页
     */
    private void skipToPrevious(){
        if(hasPrevious()){
            long time = PreferenceManager.getLongData("latest_play_course_in_no_wifi");
            if (networkType != ConnectivityManager.TYPE_WIFI && Math.abs(time - System.currentTimeMillis()) > 2*3600*1000){
                startActivity(createDetailIntent());//跳转到课程详情页
                notifier.cancelNotification();//notifier:通知
                AndroidUtils.collapseStatusBar(getBaseContext());//收起状态栏
            }
            playPrevious();
        }
    }

    @Override
    public boolean pause()
    {
        // Acts only while playing, and the result is always false, so callers can't read success
        // from it.
        if (isPlaying())
        {
            player.pause();
            notifyPlayStateChanged(false);
            org.greenrobot.eventbus.EventBus.getDefault()
                    .postSticky(new PlayerStateEvent(playList.getCourseAtIndex(), 2, 0));
        }
        return false;
    }

    @Override
    public boolean play()
    {
        // Plays playList.getCurrentCourse, the last peeked or selected course, which may differ
        // from the one at the committed index; false for an empty list or when no course is
        // current.
        return playList != null && !playList.isEmpty() && playCourse(playList.getCurrentCourse());
    }

    @Override
    public boolean playCourse(Course course)
    {
        // A course with no URL is refused before the playlist is touched, so the selection state
        // is left unchanged.
        if (course == null || TextUtils.isEmpty(course.url))
        {
            return false;
        }
        // selectCourse may append the course when its id is absent. confirmNextCourse runs as the
        // argument of startPlayback, so the index is committed just before media loads, and only
        // when no warning blocks.
        playList.selectCourse(course);
        // checkMobileDataWarning(true) returns true when playback must not start; it also shows
        // the warning dialog.
        if (playList.hasCurrentCourse() && !checkMobileDataWarning(true))
        {
            startPlayback(playList.confirmNextCourse());
            notifyPlayStateChanged(player.isPlaying());
            notifyCoursePlay(course);
            // The play is reported to the store on a background thread, and its result is not
            // waited for.
            Task.callInBackground(() -> ServiceManager.fetchService(LearnStore.class).putCoursePlay(course.id));
            org.greenrobot.eventbus.EventBus.getDefault().postSticky(new PlayerStateEvent(course, 1, 0));
            return true;
        }
        return false;
    }

    private void startPlayback(@NonNull Course course)
    {
        XrkMusicMedia current = player.getMedia();
        // The same URL keeps the loaded media, so resuming after a pause does not reload it; the
        // loading indicator is shown only when new media is set.
        if (current == null || !current.getUriString().equals(course.url)) {
            player.setMedia(new XrkMusicMedia(course.url));
            LearnUtils.loadProgressing(AppManager.getInstance().getCurrentActivity(), LearnUtils.PROGRESS_TYPE.AUDIO);
        }
        // Focus is requested on each start; onAudioFocusChange then gets the later losses and
        // gains.
        audioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        player.onForeground();
        player.start();
        // Cleared so a later focus gain doesn't resume on its own once playback was started
        // directly.
        pausedByFocusLoss = false;
    }

    /**
     * 网络切换监听(数据不提醒)
     */
    @Subscribe
    public void onNetworkChangeEvent(NetworkChangeEvent event)
    {
        // The shared type is updated first so the check uses the new network. With false no dialog
        // is shown, but playback still pauses on mobile data beyond the two-hour window; otherwise
        // any warning dialog is dismissed.
        networkType = event.type;
        checkMobileDataWarning(false);
    }

    @Override
    public boolean playNext()
    {
        // hasNextCourse guards peekNextCourse, which would otherwise return the last course again.
        return playList.hasNextCourse() && playCourse(playList.peekNextCourse());
    }

    @Override
    public Course getCurrentCourse()
    {
        if (playList != null && !playList.isEmpty())
        {
            // Returns the course at the committed, clamped index, which can differ from
            // playList.getCurrentCourse after a peek that was never confirmed.
            return playList.getCourseAtIndex();
        }
        return null;
    }

    @Override
    public boolean playPrevious()
    {
        return playList.hasPreviousCourse() && playCourse(playList.peekPreviousCourse());
    }

    @Override
    public boolean stop()
    {
        // Only pauses and keeps the media loaded; release is what frees the player.
        player.pause();
        notifyPlayStateChanged(false);
        notifyCourseStop(playList.getCourseAtIndex());
        org.greenrobot.eventbus.EventBus.getDefault()
                .postSticky(new PlayerStateEvent(playList.getCourseAtIndex(), 4, 0));
        return false;
    }

    @Override
    public boolean seekTo(int progress)
    {
        player.seekTo(progress);
        return false;
    }

    @Override
    public void release()
    {
        // The null checks let this run even when onCreate did not set these fields; it is called
        // from both onDestroy and stopService.
        if (player != null)
            player.release();
        if (notifier !=  null)
            notifier.cancelNotification();
    }

    @Override
    public void setPlayList(List<Course> course)
    {
        // A null list is ignored and the current one kept; an empty list clears it.
        if (course == null)
        {
            return;
        }
        playList.setCourses(course);
    }

    @Override
    public void addEventListener(IPlayer.EventListener eventListener)
    {
        eventListeners.add(eventListener);
    }

    @Override
    public void removeEventListener(IPlayer.EventListener eventListener)
    {
        eventListeners.remove(eventListener);
    }

    @Override
    public List<Course> getPlayList()
    {
        return playList.getCourses();
    }

    @Override
    public boolean hasNext()
    {
        return playList.hasNextCourse();
    }

    @Override
    public boolean hasPrevious()
    {
        return playList.hasPreviousCourse();
    }

    @Override
    public boolean isPlaying()
    {
        return player.isPlaying();
    }

    @Override
    public void logout()
    {
        pause();
        // The cancel is posted 50 ms later on the main looper, so it lands after the notification
        // update that pause has just started.
        Handler handler = new Handler(getMainLooper());
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (notifier!=null)
                    notifier.cancelNotification();
            }
        }, 50);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppExitEvent(AppExitEvent event){
        logout();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent logoutEvent)
    {
        logout();
    }

    private void notifyPlayStateChanged(boolean isPlaying)
    {
        for (EventListener listener : eventListeners)
        {
            listener.onPlayStateChanged(isPlaying);
        }
        // Listeners are told first, then the notification is rebuilt with the course at the
        // committed index.
        updateNotification(isPlaying);
    }

    private void notifyCoursePlay(Course course)
    {
        for (EventListener listener : eventListeners)
        {
            listener.onCoursePlay(course);
        }
        updateNotification(true);
    }

    private void notifyCourseStop(Course course)
    {
        for (EventListener listener : eventListeners)
        {
            listener.onCourseStop(course);
        }
        updateNotification(false);
    }

    private void notifyError(Course course, String msg)
    {
        for (EventListener listener : eventListeners)
        {
            listener.onCourseError(course, msg);
        }
    }

    private void updateNotification(boolean isPlaying)
    {
        // Uses the committed index, not playList.getCurrentCourse, so an unconfirmed peek never
        // shows in the notification.
        notifier.update(playList.getCourseAtIndex(), isPlaying);
    }

    @Override
    public void onProgressUpdate(XrkMedia media, long pos, long duration)
    {
        // Progress goes only to listeners; the notification shows no position.
        for (EventListener listener : eventListeners)
        {
            listener.onProgress(pos, duration);
        }
    }

    @Override
    public void onCompletion(XrkMedia media)
    {
        // At the last course the position is reset to 0, so a later play starts from the
        // beginning. pause changes state only if the player still reports playing; listeners get
        // onCourseStop either way.
        if (playList.hasNextCourse())
        {
            playNext();
        }
        else
        {
            seekTo(0);
            pause();
            notifyCourseStop(playList.getCourseAtIndex());
        }
    }

    @Override
    public void onError(XrkMedia media, String msg)
    {
        // stop runs first so listeners see the stopped state before the error.
        // restoreCurrentCourse then sets currentCourse to the last confirmed course, which stays
        // saved.
        stop();
        notifyError(getCurrentCourse(), msg);
        playList.restoreCurrentCourse();
        notifier.cancelNotification();
        AndroidUtils.collapseStatusBar(getBaseContext());
        // Posted after restoreCurrentCourse; getCurrentCourse reads the committed index, which
        // nothing on the error path changes.
        org.greenrobot.eventbus.EventBus.getDefault()
                .postSticky(new PlayerStateEvent(getCurrentCourse(), 3, 2));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId);
        // An intent with no action, such as the null intent of a sticky restart, does nothing.
        // START_STICKY asks the system to recreate the service after it is killed.
        if (intent != null && intent.getAction() != null)
        {
            serviceRunning = true;
            String action = intent.getAction();
            switch (action)
            {
                // PLAY_PAUSE only ever pauses; PLAY_TOGGLE is the action that can resume.
                case Action.ACTION_PLAY_PAUSE:
                    if (isPlaying())
                    {
                        pause();
                    }
                    break;
                case Action.ACTION_PLAY_LAST:
                    skipToPrevious();
                    break;
                case Action.ACTION_PLAY_NEXT:
                    skipToNext();
                    break;
                case Action.ACTION_PLAY_TOGGLE:
                    togglePlayback();
                    break;
                case Action.ACTION_STOP_SERVICE:
                    if (isPlaying())
                    {
                        pause();
                    }
                    // Leaves the foreground state without calling stopSelf, so the service itself
                    // is not stopped here.
                    stopForeground(true);
                    serviceRunning = false;
                    break;
            }
        }
        return START_STICKY;
    }

    /**
     * 检查流量提醒
     *
     * @param play 是否是手动点了播放,以调整是否提示
     */
    private boolean checkMobileDataWarning(boolean play)
    {
        // 如果是wifi,取消流量提醒
        if (networkType == ConnectivityManager.TYPE_WIFI)
        {
            EventBus.getDefault().post(new DismissDialogEvent());
        }
        //play:手动点了播放;isPlaying()有音频正在播放
        if ((play || isPlaying()))
        {
            // Network types 0, 500 and Wi-Fi never block. Any other type blocks when the last
            // recorded mobile-data play is more than 7,200,000 ms (two hours) away; otherwise any
            // warning dialog is dismissed.
            switch (networkType)
            {
                case 0:
                case 500:
                case ConnectivityManager.TYPE_WIFI:
                    break;
                default:
                    long time = PreferenceManager.getLongData("latest_play_course_in_no_wifi");
                    // 流量
                    if (Math.abs(time - System.currentTimeMillis()) > 2*3600*1000)
                    {
                        // Running playback is paused and the player moved to the background; the
                        // dialog appears only for a direct play, so checks from network changes
                        // pause silently.
                        if (isPlaying())
                        {
                            pause();
                            player.onBackground();
                        }
                        if (play)
                            EventBus.getDefault().post(new ShowWarningDialogEvent(3));
                        // true tells playCourse not to start playback.
                        return true;
                    }
                    else{
                        EventBus.getDefault().post(new DismissDialogEvent());
                    }
            }
        }
        return false;
    }

    @Override
    public boolean stopService(Intent name)
    {
        // The player is released and serviceRunning cleared before the base class handles the
        // request.
        release();
        stopForeground(true);
        serviceRunning = false;
        return super.stopService(name);
    }

    @Override
    public void onAudioFocusChange(int focusChange)
    {
        switch (focusChange)
        {
            case AudioManager.AUDIOFOCUS_GAIN:
                // Resumes only when the pause came from a focus loss under 120,000 ms ago: a loss
                // lasting 90 s resumes, one lasting 3 minutes does not. A successful play clears
                // pausedByFocusLoss in startPlayback.
                if(pausedByFocusLoss && (System.currentTimeMillis() - focusLossTime < 2 * 60 * 1000))
                {
                    play();
                }

                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            // Every loss kind, duckable ones included, pauses. The flag is set only if audio was
            // playing, so a course the user had paused is not resumed on a later gain.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if(isPlaying())
                {
                    pausedByFocusLoss = true;
                    focusLossTime = System.currentTimeMillis();
                    pause();
                }
                break;
        }
    }
}
