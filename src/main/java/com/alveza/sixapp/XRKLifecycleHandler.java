/*
 * Keeps a process-wide count of started activities from the lifecycle callbacks, and
 * isApplicationInForeground reads it as true while the count is above zero. Only the start and
 * stop callbacks change the count; the others are empty.
 */
package com.alveza.sixapp;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts started activities; the app is in the foreground while at least one is started.
 * Registered by XRKApplicationLike.
 */
public class XRKLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    /**
     * Static, so every registered instance shares one count; it has no synchronization and relies
     * on lifecycle callbacks arriving on the main thread.
     */
    private static int started;

    public static boolean isApplicationInForeground() {
        return started > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Floors at zero, so a stop with no counted start, such as one for an activity started
        // before registration, cannot drive the count negative.
        if (started > 0) {
            started--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
