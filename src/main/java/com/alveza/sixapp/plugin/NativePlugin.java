/*
 * Plugin type for native screens. getPluginClass returns NativePlugin.class, the key
 * SimplePluginManager uses to register NativePluginLauncher.
 */
package com.alveza.sixapp.plugin;

import com.alveza.framework.plugin.BasePlugin;
import com.alveza.framework.plugin.PluginLimit;

/**
 * 原生
 */

public class NativePlugin extends BasePlugin {

    public NativePlugin(String name, String identifier, PluginLimit limit) {
        super(name, identifier, limit);
    }

    @Override
    public Class<NativePlugin> getPluginClass() {
        return NativePlugin.class;
    }
}
