/*
 * Entry point of the analytics library, shared through getInstance. init sets up the database,
 * device and session ids, an XRKAnalyStore and an EventQueue. It wires them into a QueueBridge and
 * asks for earlier stored events to be sent. Each recordEvent adds an event to the store and sends
 * it to the queue for saving. A submit is requested when commit is true, when the store holds ten
 * or more events, every 30 seconds while an activity is resumed, and on onExit.
 */
package com.alveza.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alveza.analytics.db.model.Event;
import com.alveza.analytics.help.DbHelp;
import com.alveza.analytics.help.LogWrapper;
import com.alveza.analytics.manager.HTTPManager;
import com.alveza.analytics.manager.InstallationIdManager;
import com.alveza.analytics.manager.SessionIdManager;
import com.alveza.analytics.manager.UDIDManger;
import com.alveza.analytics.model.Other;
import com.alveza.analytics.model.UDID;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 数据统计类
 * <p>
 * 使用前必须先调用{@link #init(Context, String, String, String, String, int)}方法初始化
 * <p>
 * 启动页必须调用{@link #onLaunch()}方法
 * <p>
 * 用户登录后必须调用{@link #setSsoid(String)}方法记录用户ssoid
 * <p>
 * 基类Activity   onResume() 方法必须调用{@link #onResume(Activity)}.
 * <p>
 * 基类Activity   onPause() 方法必须调用{@link #onPause()}.
 * <p>
 * 请在程序退出的时候调用{@link #onExit()} 方法．
 */
public class XRKAnalytic {
    private static class SingletonHolder {
        static final XRKAnalytic instance = new XRKAnalytic();
    }

    public static XRKAnalytic getInstance() {
        return SingletonHolder.instance;
    }

    // Channel ID
    private String channel = "";
    // Application version
    private String appVersion = "";
    private UDID udid;
    private String installationId;
    private String ssoid = "";
    private String appKey = "";

    private XRKAnalyStore mXRKAnalyStore;
    private EventQueue mEventQueue;
    /**
     * Number of resumed activities: onResume raises it, onPause lowers it, and onTimer submits
     * only while it is above zero.
     */
    private int mActivityCount;
    private Other mOther;
    private QueueBridge mQueueBridge = new QueueBridge();
    //计时器
    private ScheduledExecutorService mTtimerService;

    public XRKAnalytic() {
        // A single-thread timer calls onTimer 30 seconds after construction and then 30 seconds
        // after each run ends.
        mTtimerService = Executors.newSingleThreadScheduledExecutor();
        mTtimerService.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                onTimer();
            }
        }, 30, 30, TimeUnit.SECONDS);
    }

    private synchronized boolean isInitialized() {
        return mXRKAnalyStore != null;
    }

    /**
     * Runs on the timer thread and posts the commit to the main looper. Catching Throwable keeps
     * an exception from cancelling the later scheduled runs.
     */
    private synchronized void onTimer() {
        try {
            boolean isUp = mActivityCount > 0;

            LogWrapper.d("onTimer", "time______isUp");
            if (isUp) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mQueueBridge.commitRecord();
                        LogWrapper.d("onTimer", "  beginCommit");
                    }
                });
            }
        } catch (Throwable t) {
            LogWrapper.e(t.toString());
        }
    }

    private void sendEventsIfNeeded(boolean force) {
        // Example: the tenth event recorded since the store was last cleared sees a size of 10
        // here. It triggers a submit, which empties the store again.
        if (force || mXRKAnalyStore.events().size() >= 10) {
            mQueueBridge.commitRecord();
        }
    }


    public EventQueue getEventQueue() {
        return mEventQueue;
    }

    public String getXRKDeviceId() {
        return udid != null ? udid.udid : "";
    }

    /**
     * 初始化数据收集.
     *
     * @param context is the android context to use.
     */
    public synchronized XRKAnalytic init(Context context, String ssoid, String channel, String appVersion, String appKey, int netWorkType) {
        // These argument checks run on every call, even after setup has already happened.
        if (context == null) {
            throw new IllegalArgumentException("valid context is required");
        }

        if (TextUtils.isEmpty(appKey)) {
            throw new IllegalArgumentException("valid appKey is required");
        }

        // Only the first successful call does the setup. Later calls change no field and just
        // return this instance, so new ssoid, channel or key values are ignored.
        if (mXRKAnalyStore == null) {
            DbHelp.init(context);
            UDID sessionUDId = UDIDManger.getInstance().getUDID(context, appKey);
            String sessoionid = SessionIdManager.getInstallationId();
            String insallationId = InstallationIdManager.getInstallationId(context);
            LogWrapper.d("UDID:", sessionUDId.udid);
            LogWrapper.d("sessoionid:", sessoionid);
            LogWrapper.d("insallationId:", insallationId);

            mXRKAnalyStore = new XRKAnalyStore(sessoionid, ssoid);
            // An existing EventQueue is reused, so a second looper thread is not started.
            if (mEventQueue == null) {
                mEventQueue = new EventQueue();
            }
            mEventQueue.setUdid(sessionUDId.udid);
            mEventQueue.setAppKey(appKey);
            mEventQueue.setInstallationId(insallationId);
            mQueueBridge.setEventQueue(mEventQueue);
            mQueueBridge.setStore(mXRKAnalyStore);
            // Schedules submission of events already stored in the database, 500 ms from now.
            mQueueBridge.commitOldRecord();


            this.appKey = appKey;
            this.channel = channel;
            this.appVersion = appVersion;
            this.udid = sessionUDId;
            this.installationId = insallationId;
            this.ssoid = ssoid;
            mOther = new Other();
            mOther.netWorkType = netWorkType;

        }
        return this;
    }

    /**
     * 程序退出时调用．
     */
    public void onExit() {
        // The timer stops here. onStartHelper builds a new one on the next onResume that finds no
        // activity resumed.
        mTtimerService.shutdownNow();
        if (mXRKAnalyStore.events().size() > 0) {
            mQueueBridge.commitRecord();
        }
    }

    /**
     * 应用在启动页必须调用的方法
     */
    public void onLaunch() {
        // Does nothing until init has set the udid and installation id. The ssoid sent is the one
        // given to init.
        if (udid != null && !TextUtils.isEmpty(installationId)) {
            HTTPManager.getInstance().launch(appKey, ssoid, channel, appVersion, udid, installationId, mOther);
        }
    }


    /**
     * 在基类Activity   onPause() 方法必须调用此方法.
     */
    public synchronized void onPause() {
        if (!isInitialized()) {
            throw new IllegalStateException("init must be called before onStop");
        }
        // An onPause without a matching onResume throws, so the count never goes below zero.
        if (mActivityCount == 0) {
            throw new IllegalStateException("must call onStart before onStop");
        }
        --mActivityCount;
    }

    /**
     * 在基类Activity   onResume() 方法必须调用此方法.
     */
    public synchronized void onResume(Activity activity) {
        if (!isInitialized()) {
            throw new IllegalStateException("init must be called before onStart");
        }

        // Only the move from zero to one resumed activity checks the timer.
        if (++mActivityCount == 1) {
            onStartHelper();
        }
    }

    /**
     * Restarts the commit timer if it has been shut down.
     */
    void onStartHelper() {
        LogWrapper.d("onTimer", "schedule");
        // The timer is replaced only once the old executor reports terminated, such as after
        // onExit. A running timer is left alone.
        if (mTtimerService.isTerminated()) {
            LogWrapper.d("timerService", "isTerminated");
            mTtimerService = Executors.newSingleThreadScheduledExecutor();
            mTtimerService.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    onTimer();
                }
            }, 30, 30, TimeUnit.SECONDS);
        }
    }

    /**
     * The shorter overloads pass null extras and commit false unless given.
     */
    public void recordEvent(String eventName) {
        recordEvent(eventName, null);
    }

    /**
     * 在用户登录后，必须调用此方法
     * @param ssoid  用户登录的ssoid
     */
    public void setSsoid(String ssoid) {
        if (!isInitialized()) {
            throw new IllegalStateException("XRKAnalytic.sharedInstance().init must be called before setSsoid");
        }
        // The new ssoid tags events recorded from now on.
        mXRKAnalyStore.setSsoid(ssoid);
    }


    public void recordEvent(String eventName, boolean commit) {
        recordEvent(eventName, null, commit);
    }


    public synchronized void recordEvent(String eventName, Map<String, String> extras) {
        recordEvent(eventName, extras, false);
    }

    /**
     * 添加一个自定义的统计事件
     */
    public synchronized void recordEvent(String eventName, Map<String, String> extras, boolean commit) {
        // Calls before init, or with an empty name, are dropped without throwing, unlike onResume
        // and setSsoid.
        if (!isInitialized()) {
            return;
        }
        if (TextUtils.isEmpty(eventName))
            return;
        // The event is kept in memory for the size check and also queued for the database, which
        // is where the upload reads it from.
        Event event = mXRKAnalyStore.addEvent(eventName, extras);
        mQueueBridge.saveEvent(event);
        sendEventsIfNeeded(commit);
    }
}
