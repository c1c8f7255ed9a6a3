/*
 * Static factories that build WebPlugin entries for in-app web pages. Each one creates a WebPlugin
 * of type "MIXED", attaches a BasePluginConfig and returns it. WebPluginLauncher later passes the
 * config's index on as "config.source". Site URLs are formatted against a base chosen by
 * Constants.DEBUG, and the other pages take their URLs from ApiConstants.
 */
package com.alveza.sixapp.plugin;

import android.content.Context;

import com.alveza.framework.plugin.BasePluginConfig;
import com.alveza.framework.plugin.Plugin;
import com.alveza.framework.plugin.PluginLimit;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.bean.ApiConstants;
import com.alveza.sixapp.bean.Constants;
import com.alveza.sixapp.entity.Account;

public class InnerWebPluginManager extends SimplePluginManager {
    private static final String CLASS_NAME = InnerWebPluginManager.class.getSimpleName();

    /**
     * The base is fixed at class load by Constants.DEBUG. URL_FORMAT appends "/" and a path to it.
     */
    private static final String BASE_URL = Constants.DEBUG
            ? "http://203.0.113.10:8083/mobile_web" : "http://site.example";
    public static final String URL_FORMAT = BASE_URL + "/%s";

    private static final String PLUGIN_TYPE = "MIXED";


    /**
     * Same as createSitePluginWithSource with an empty source, so the launcher puts "" under
     * "f_source".
     */
    public static Plugin createSitePlugin(Context context, String name, String url) {
        return createSitePluginWithSource(context, name, url, "");
    }

    public static Plugin createSitePluginWithSource(Context context, String name, String url, String source) {
        // A null name falls back to the localized site title. The url is a path added to the base,
        // so "home" gives BASE_URL + "/home".
        if (name == null) {
            name = context.getResources().getString(R.string.me_mysite_title);
        }

        WebPlugin webPlugin = new WebPlugin(name, PLUGIN_TYPE, String.format(URL_FORMAT, url), PluginLimit.EVERYONE);
        BasePluginConfig basePluginConfig = new BasePluginConfig();
        // Index 1 becomes the "config.source" value. The invite and code pages use 2, and the card
        // page uses 5.
        basePluginConfig.index = 1;
        webPlugin.setPluginConfig(basePluginConfig);
        // Stored as the plugin extra and read back by the launcher as "f_source".
        webPlugin.setExtra(source);
        return webPlugin;
    }

    public static Plugin createInvitePlugin(Context context) {
        // The invite URL is built from the current account's ssoid.
        Account account = AccountManager.getInstance().getAccount();

        String title = context.getResources().getString(R.string.me_invite_title);

        WebPlugin webPlugin = new WebPlugin(title, PLUGIN_TYPE, ApiConstants.getInviteUrl(account.ssoid));
        BasePluginConfig basePluginConfig = new BasePluginConfig();
        basePluginConfig.index = 2;
        webPlugin.setPluginConfig(basePluginConfig);

        return webPlugin;
    }


    public static Plugin createCodePlugin(Context context){
        String title = context.getResources().getString(R.string.me_code);

        WebPlugin webPlugin = new WebPlugin(title, PLUGIN_TYPE, ApiConstants.getCodeUrl());
        BasePluginConfig basePluginConfig = new BasePluginConfig();
        basePluginConfig.index = 2;
        webPlugin.setPluginConfig(basePluginConfig);

        return webPlugin;
    }

    public static Plugin createMineCardPlugin(Context context){
        String title = context.getResources().getString(R.string.me_mine_card);

        WebPlugin webPlugin = new WebPlugin(title, PLUGIN_TYPE, ApiConstants.getMineCardUrl());
        BasePluginConfig basePluginConfig = new BasePluginConfig();
        basePluginConfig.index = 5;
        webPlugin.setPluginConfig(basePluginConfig);

        return webPlugin;
    }

    public static Plugin createApiPlugin(String title, String url){
        WebPlugin webPlugin = new WebPlugin(title,PLUGIN_TYPE,ApiConstants.getApiUrl(url));
        BasePluginConfig basePluginConfig = new BasePluginConfig();
        basePluginConfig.index = 1;
        webPlugin.setPluginConfig(basePluginConfig);
        return webPlugin;
    }
}
