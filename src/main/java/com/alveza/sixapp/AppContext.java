/*
 * The application entry class, built on Tinker's TinkerApplication, which loads the delegate
 * application-like class named in the constructor. During construction it stores itself in the
 * static mInstance, so getInstance and getContext work from anywhere, and it offers a main-thread
 * Handler. When the base context is attached, it forwards that context to StubAppUtils and, on
 * certain device models, stops the runtime's finalizer watchdog through reflection.
 */
package com.alveza.sixapp;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.android.otherPush.StubAppUtils;
import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;
import com.alveza.base.util.AndroidUtils;
import com.alveza.sixapp.bean.Constants;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AppContext extends TinkerApplication {

    public static Application mInstance;
    public static final Handler handler = new Handler(Looper.getMainLooper());

    public AppContext() {
        // The flags enable every Tinker patch type, and the delegate is given as a class-name
        // string, so it must match that class's full name exactly.
        super(ShareConstants.TINKER_ENABLE_ALL, "com.alveza.sixapp.XRKApplicationLike", "com.tencent.tinker.loader.TinkerLoader", Constants.TINKER_LOAD_VERIFY_FLAG);
        // Runs in the constructor, so mInstance is non-null before attachBaseContext and every
        // later lifecycle callback.
        init(this);
    }

    public static void init(Application instance) {
        mInstance = instance;
    }

    public static Application getInstance() {
        return mInstance;
    }

    public static Context getContext() {
        return mInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        StubAppUtils.attachBaseContext(base);
        fixBugInOPPOR9();
    }

    public static void fixBugInOPPOR9() {
        String deviceModel = AndroidUtils.getDriverModel();
        // Device models are matched by substring, and a null or empty model string skips the
        // workaround.
        if (!TextUtils.isEmpty(deviceModel)) {
            if (deviceModel.contains("OPPO R9") || deviceModel.contains("OPPO A5")) {
                try {
                    // Reflection reaches the hidden watchdog class, its INSTANCE field and the
                    // complete method on its superclass. Any Throwable, such as the class being
                    // absent on a given Android release, is printed and startup continues.
                    Class FinalizerWatchdogDaemon = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
                    Method complete = FinalizerWatchdogDaemon.getSuperclass().getDeclaredMethod("complete");
                    complete.setAccessible(true);
                    Field field = FinalizerWatchdogDaemon.getDeclaredField("INSTANCE");
                    field.setAccessible(true);
                    Object finalizerWatchdogDaemon = field.get((Object) null);
                    complete.invoke(finalizerWatchdogDaemon);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }
}
