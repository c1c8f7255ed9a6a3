/*
 * Opens a WebPlugin in WebActivity by copying the plugin's fields into intent extras.
 */
package com.alveza.sixapp.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alveza.framework.plugin.BasePluginConfig;
import com.alveza.framework.plugin.Plugin;
import com.alveza.sixapp.ui.activity.WebActivity;

public class WebPluginLauncher extends SimplePluginLauncher {
    @Override
    public void launch(Context context, Plugin plugin) {
        if (!(plugin instanceof WebPlugin)) {
            return;
        }

        WebPlugin realPlugin = (WebPlugin) plugin;
        Intent intent = new Intent(context, WebActivity.class);
        // The identifier goes under the TITLE key and the name under CODE.
        intent.putExtra(WebPlugin.PluginParam.TITLE, realPlugin.getIdentifier());
        intent.putExtra(WebPlugin.PluginParam.CODE, realPlugin.getName());
        intent.putExtra(WebPlugin.PluginParam.URL, realPlugin.getUrl());
        // For site plugins this is the source given to createSitePluginWithSource, or "" when
        // built through createSitePlugin.
        intent.putExtra("f_source", realPlugin.getExtra());
        BasePluginConfig basePluginConfig = realPlugin.getPluginConfig();
        // Without a config no bundle is added. With one, the index is put in a Bundle as
        // "config.source" and the Bundle is stored under CONFIG, so the card page sends 5.
        if (basePluginConfig != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("config.source", basePluginConfig.index);
            intent.putExtra(WebPlugin.PluginParam.CONFIG, bundle);
        }
        context.startActivity(intent);
    }
}
