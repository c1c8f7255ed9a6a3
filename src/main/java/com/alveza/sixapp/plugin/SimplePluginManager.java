/*
 * Plugin manager singleton that registers the web and native launchers when it is constructed.
 */
package com.alveza.sixapp.plugin;

import com.alveza.framework.plugin.PluginManager;

public class SimplePluginManager extends PluginManager {
    private static volatile PluginManager instance = null;

    public static PluginManager getInstance() {
        if (instance == null) {
            // The volatile field and the second null check make getInstance create at most one
            // instance, even when first calls happen at the same time.
            synchronized (PluginManager.class) {
                if (instance == null) {
                    instance = new SimplePluginManager();
                }
            }
        }
        return instance;
    }

    public SimplePluginManager() {
        // Each launcher is keyed by the class that the matching plugin's getPluginClass returns.
        registerLauncher(WebPlugin.class, new WebPluginLauncher());
        registerLauncher(NativePlugin.class, new NativePluginLauncher());
    }

}
