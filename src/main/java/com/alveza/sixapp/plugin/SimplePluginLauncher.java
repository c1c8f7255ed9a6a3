/*
 * Launcher whose launch does nothing. WebPluginLauncher extends it and overrides launch.
 */
package com.alveza.sixapp.plugin;

import android.content.Context;

import com.alveza.framework.plugin.Plugin;
import com.alveza.framework.plugin.PluginLauncher;

public class SimplePluginLauncher implements PluginLauncher {

    @Override
    public void launch(Context context, Plugin plugin) {
    }
}
