package com.alveza.sixapp;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.alveza.ad.AdApplicationLike;
import com.alveza.base.BaseApplication;
import com.alveza.base.IComponentApplication;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.AndroidUtils;
import com.alveza.sixapp.analy.AnalyManager;
import com.alveza.sixapp.bean.ApiConstants;
import com.alveza.sixapp.config.ServerConfig;
import com.alveza.sixapp.controller.BaseController;
import com.alveza.sixapp.controller.BxrControler;
import com.alveza.sixapp.data.Config;
import com.alveza.sixapp.managers.LeanCloudManager;
import com.alveza.sixapp.managers.ReceiverManager;
import com.alveza.sixapp.util.AppUtils;
import com.alveza.update.module.XrkUpdateManager;

/**
 * The app's own application logic. Tinker's shell (AppContext) builds it with the six-argument
 * constructor, and BaseApplication builds it through ModuleConfig with the no-argument one; either
 * way the set-up runs once per process. What needs no consent (preferences, account, server
 * headers, images, activity tracking) runs in onCreate; the third-party services start in
 * initConfig, which runs at once when the agreement was already accepted and otherwise from
 * StartActivity after the user accepts it.
 */
public class XRKApplicationLike extends DefaultApplicationLike implements IComponentApplication {

    private static Application sApplication;
    private static XRKApplicationLike sInitInstance;
    private static boolean sCreated;
    private static boolean sConfigured;

    public XRKApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                              long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    public XRKApplicationLike() {
        this(null, 0, false, 0L, 0L, null);
    }

    /**
     * The running Application (the Tinker shell, a BaseApplication).
     */
    public static Application getInstance() {
        return sApplication != null ? sApplication : AppContext.getInstance();
    }

    /**
     * The instance whose set-up ran.
     */
    public static XRKApplicationLike getInitInstance() {
        return sInitInstance;
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        create(getApplication());
    }

    @Override
    public void onCreate(BaseApplication application) {
        create(application);
    }

    @Override
    public void onTerminate(BaseApplication application) {
    }

    @Override
    public String getApplicationId() {
        return "com.alveza.sixapp";
    }

    private synchronized void create(Application application) {
        if (sCreated || application == null) {
            return;
        }
        sCreated = true;
        if (!(application instanceof BaseApplication)) {
            BaseApplication.startModules(application);
        }
        sApplication = application;
        sInitInstance = this;
        if (AppContext.getInstance() == null) {
            AppContext.init(application);
        }
        AndroidUtils.init(application);
        PreferenceManager.init(application);
        Config.register(application);
        application.registerActivityLifecycleCallbacks(new XRKLifecycleHandler());
        ReceiverManager.registerReceivers(application);
        Fresco.initialize(application);

        AccountManager.getInstance();
        BxrControler.init(application);
        BaseController.init(application);

        // Same test as StartActivity: no agreement prompt is pending.
        if (!AccountManager.getInstance().isVersionChanged()
                || PreferenceManager.getBooleanData("pref_secret_agreement_dialog_showed")) {
            initConfig(application);
        }
    }

    /**
     * Starts the services that may run only after the agreement is accepted. Runs once.
     */
    public synchronized void initConfig(Application application) {
        if (sConfigured || application == null) {
            return;
        }
        sConfigured = true;
        String channel = AppUtils.getChannel();
        XrkUpdateManager.init(application, channel);
        AnalyManager.getInstance().init3(application);
        LeanCloudManager.init(application);
        AdApplicationLike.initSdk(ServerConfig.adAppId(), application.getString(R.string.app_name), false);
        SensorsDataAPI.startWithConfigOptions(application, new SAConfigOptions(ApiConstants.SENSORS_URL));
    }
}
