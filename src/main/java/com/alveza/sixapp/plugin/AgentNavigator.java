package com.alveza.sixapp.plugin;

import android.content.Context;

import com.alveza.framework.plugin.Plugin;
import com.alveza.framework.plugin.PluginManager;
import com.alveza.sixapp.router.Router;

/**
 * Opens plugins through the app's plugin manager; a plugin that needs a signed-in user opens the
 * login screen instead while nobody is signed in.
 */
public class AgentNavigator {
    private static AgentNavigator instance;

    public static synchronized AgentNavigator getInstance() {
        if (instance == null) {
            instance = new AgentNavigator();
        }
        return instance;
    }

    public void launch(Context context, Plugin plugin) {
        if (plugin == null) {
            return;
        }
        int result = SimplePluginManager.getInstance().launchPlugin(context, plugin);
        if (result == PluginManager.RESULT_LOGIN_REQUIRED) {
            Router.openDefault(context);
        }
    }
}
