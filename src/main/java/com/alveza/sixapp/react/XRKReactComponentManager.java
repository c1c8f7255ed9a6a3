/*
 * Keeps a process-wide registry of React root views by name. Creating a name twice reuses the
 * first view; destroying unmounts the view and removes its entry, and destroyAll does this for
 * every name.
 */
package com.alveza.sixapp.react;

import android.app.Activity;
import androidx.collection.ArrayMap;

import com.facebook.react.ReactRootView;

import java.util.ArrayList;
import java.util.Map;

public class XRKReactComponentManager {

    /**
     * Static and unsynchronized, so views outlive any single activity and access is expected on
     * one thread.
     */
    private static final Map<String, ReactRootView> components = new ArrayMap<>();

    public static void createComponent(Activity activity, String name){
        // Duplicate names keep the existing view; the activity passed on a later call is not used.
        if (getComponent(name) == null){
            ReactRootView view = new ReactRootView(activity);
            components.put(name, view);
        }
    }

    public static ReactRootView getComponent(String name){
        return components.get(name);
    }

    public static void destroyComponent(String name){
        // Any failure while unmounting is swallowed; in that case the entry stays in the map
        // because remove is skipped.
        try {
            ReactRootView view = getComponent(name);
            if (view != null){
                view.unmountReactApplication();
            }
            components.remove(name);
        } catch (Throwable ignore) {

        }
    }

    public static void destroyAll() {
        // Iterate over a copy since destroyComponent removes entries from the map
        for (String key : new ArrayList<>(components.keySet())) {
            destroyComponent(key);
        }
    }
}
