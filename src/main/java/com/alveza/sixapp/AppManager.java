package com.alveza.sixapp;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Keeps the app's live activities, newest last. Activities add themselves on create and remove
 * themselves on destroy.
 */
public class AppManager {

    private static final Stack<Activity> activityStack = new Stack<>();
    private static AppManager instance;

    private AppManager() {
    }

    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public static int getActivityCount() {
        return activityStack.size();
    }

    public void addActivity(Activity activity) {
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    public void pushActivity(Activity activity) {
        addActivity(activity);
    }

    public void removeActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
        }
    }

    /**
     * Removes the activity from the stack, and finishes it too when finish is true and it is not
     * finishing already.
     */
    public void removeActivity(Activity activity, boolean finish) {
        removeActivity(activity);
        if (finish && activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Sets the result on the activity, then finishes and removes it.
     */
    public void removeActivityWithResult(Activity activity, int resultCode) {
        if (activity != null) {
            activity.setResult(resultCode);
            removeActivity(activity, true);
        }
    }

    public Activity getCurrentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    public Activity currentActivity() {
        return getCurrentActivity();
    }

    public Activity getTopActivity() {
        return getCurrentActivity();
    }

    /**
     * The activity below the current one, or null.
     */
    public Activity getPreviousActivity() {
        int size = activityStack.size();
        return size > 1 ? activityStack.get(size - 2) : null;
    }

    /**
     * An embedded child activity's outermost parent; the activity itself otherwise.
     */
    public Activity getRootActivity(Activity activity) {
        Activity root = activity;
        while (root != null && root.getParent() != null) {
            root = root.getParent();
        }
        return root;
    }

    /**
     * The newest live activity of that class, or null.
     */
    public Activity findActivity(Class<?> cls) {
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    public void finishActivity(Activity activity) {
        removeActivity(activity, true);
    }

    /**
     * Finishes every activity except the given one (null finishes them all).
     */
    public void finishAllActivitiesExcept(Activity keep) {
        List<Activity> activities = new ArrayList<>(activityStack);
        for (Activity activity : activities) {
            if (activity != keep) {
                removeActivity(activity, true);
            }
        }
    }

    public void exit(Context context) {
        finishAllActivitiesExcept(null);
    }

    public void exitApp() {
        exit(AppContext.getInstance());
    }
}
