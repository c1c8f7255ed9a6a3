/*
 * Maps plugin classes to launchers and starts plugins through them. Launchers are registered per
 * class with registerLauncher. launchPlugin looks up a launcher by the plugin's getPluginClass,
 * checks the LOGIN limit against AccountManager's login state, and only then hands the plugin to
 * the launcher.
 */
package com.alveza.framework.plugin;

import android.content.Context;

import com.alveza.base.util.LogUtil;
import com.alveza.sixapp.AccountManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 插件管理类
 */
public class PluginManager {
    private static final String TAG = PluginManager.class.getSimpleName();

    private Map<Class<? extends BasePlugin>, PluginLauncher> launchers = new HashMap<>();

    public static final int RESULT_SUCCESS = 2;

    public static final int RESULT_LAUNCHED = 2;

    public static final int RESULT_LOGIN_REQUIRED = 1;

    /**
     * Returns RESULT_LOGIN_REQUIRED only when a launcher exists, the limit is LOGIN and no user is
     * logged in. In every other case it returns RESULT_LAUNCHED, including when no launcher is
     * registered and nothing runs.
     */
    public int launchPlugin(Context context, Plugin plugin) {
        int result = RESULT_LAUNCHED;
        PluginLauncher launcher = getLauncher(plugin.getPluginClass());
        LogUtil.d(TAG, "check plugin launcher...");
        if (launcher != null) {
            LogUtil.d(TAG, "check plugin limit...");
            if (plugin.getLimit() == PluginLimit.LOGIN && !AccountManager.getInstance().isLoggedIn()) {
                result = RESULT_LOGIN_REQUIRED;
            } else {
                LogUtil.d(TAG, "start launch plugin...");
                launcher.launch(context, plugin);
            }
        }
        return result;
    }

    public void registerLauncher(Class<? extends BasePlugin> cls,
                                 PluginLauncher launcher) {
        // Registering again for the same class replaces the earlier launcher.
        launchers.put(cls, launcher);
    }

    public PluginLauncher getLauncher(Class<? extends BasePlugin> cls) {
        return launchers.get(cls);
    }
}
