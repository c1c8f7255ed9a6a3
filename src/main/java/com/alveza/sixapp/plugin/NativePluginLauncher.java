/*
 * Opens native screens for a NativePlugin by matching its name against two fixed strings.
 */
package com.alveza.sixapp.plugin;

import android.content.Context;
import android.content.Intent;

import com.alveza.framework.plugin.Plugin;
import com.alveza.framework.plugin.PluginLauncher;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.activity.TaskListActivity;

/**
 * 原生
 */

public class NativePluginLauncher implements PluginLauncher {
    @Override
    public void launch(Context context, Plugin plugin) {
        if (!(plugin instanceof NativePlugin)) {
            return;
        }

        NativePlugin realPlugin = (NativePlugin) plugin;
        Intent intent = new Intent();
        // "ghkh" navigates through Router and leaves the intent without a component, so the check
        // below skips startActivity. "mrrc" sets TaskListActivity as the target. Any other name
        // does nothing.
        if("ghkh".equals(realPlugin.getName())){
            Router.forUrl(context, RouterConstants.buildUri("crm/index")).navigate();
        } else if("mrrc".equals(realPlugin.getName())){
            intent.setClass(context,TaskListActivity.class);
        }
        // 仅在设置了目标页面时启动
        if (intent.getComponent() != null) {
            context.startActivity(intent);
        }

    }
}
