/*
 * Registers an Activity screen-capture callback on API 34 and above without compiling against that
 * API. It looks up Activity.ScreenCaptureCallback by reflection, implements it with a dynamic
 * proxy that runs the given Runnable, and calls the register method through reflection with the
 * activity's main executor. The proxy, the activity and the unregister Method are kept so that
 * unregisterCallback can remove the same object. One instance tracks one registration at a time.
 */
package com.alveza.sixapp.util;

import android.app.Activity;
import android.os.Build;

import com.alveza.base.util.LogUtil;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.Executor;

public final class ScreenCaptureCompat {

    private static final String TAG = "ScreenCaptureCompat";

    private Activity hostActivity;
    private boolean registered;
    private Object callbackProxy;
    private Method unregisterMethod;

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= 34;
    }

    public boolean registerCallback(Activity activity, Runnable onCaptured) {
        if (activity == null || !isSupported()) {
            return false;
        }
        // A second registration first unregisters the earlier one.
        if (registered) {
            unregisterCallback();
        }
        try {
            Class<?> callbackClass = Class.forName("android.app.Activity$ScreenCaptureCallback");
            callbackProxy = Proxy.newProxyInstance(
                    callbackClass.getClassLoader(),
                    new Class[]{callbackClass},
                    (proxy, method, args) -> {
                        if ("onScreenCaptured".equals(method.getName())) {
                            if (onCaptured != null) {
                                onCaptured.run();
                            }
                            return null;
                        }
                        // Object methods are answered by identity so that equality and hashing of
                        // the proxy stay consistent; any other call returns null.
                        if (method.getDeclaringClass() == Object.class) {
                            switch (method.getName()) {
                                case "equals":
                                    return proxy == args[0];
                                case "hashCode":
                                    return System.identityHashCode(proxy);
                                case "toString":
                                    return "ScreenCaptureCallbackProxy";
                            }
                        }
                        return null;
                    });
            hostActivity = activity;
            Method registerMethod = Activity.class.getMethod(
                    "registerScreenCaptureCallback",
                    Executor.class,
                    callbackClass);
            unregisterMethod = Activity.class.getMethod(
                    "unregisterScreenCaptureCallback",
                    callbackClass);
            registerMethod.invoke(
                    activity,
                    activity.getMainExecutor(),
                    callbackProxy);
            registered = true;
            return true;
        } catch (Throwable throwable) {
            // Any failure, including a missing class or method, resets all state and returns
            // false.
            LogUtil.e(TAG, "registerScreenCaptureCallback failed", throwable);
            callbackProxy = null;
            unregisterMethod = null;
            hostActivity = null;
            registered = false;
            return false;
        }
    }

    public void unregisterCallback() {
        if (!registered || hostActivity == null || callbackProxy == null || unregisterMethod == null) {
            return;
        }
        try {
            // Errors are ignored and the state is cleared in every case, so a later
            // registerCallback starts fresh.
            unregisterMethod.invoke(hostActivity, callbackProxy);
        } catch (Throwable ignored) {
        } finally {
            registered = false;
            callbackProxy = null;
            unregisterMethod = null;
            hostActivity = null;
        }
    }
}
