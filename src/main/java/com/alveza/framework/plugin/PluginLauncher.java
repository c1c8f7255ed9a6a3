/*
 * The contract for code that opens a given plugin within an Android Context.
 */
package com.alveza.framework.plugin;

import android.content.Context;

/**
 * 插件启动器
 */
public interface PluginLauncher {
    public void launch(Context context, Plugin plugin);
}
