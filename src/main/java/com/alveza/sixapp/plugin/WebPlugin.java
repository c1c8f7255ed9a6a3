/*
 * Plugin that carries a URL to open in WebActivity. WebPluginLauncher copies its url, name,
 * identifier, extra and config into the intent.
 */
package com.alveza.sixapp.plugin;

import com.alveza.framework.plugin.BasePlugin;
import com.alveza.framework.plugin.PluginLimit;

public class WebPlugin extends BasePlugin {
    /**
     * 链接
     */
    public String url;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public Class<WebPlugin> getPluginClass() {
        return WebPlugin.class;
    }


    /**
     * The three constructors differ only in which BasePlugin fields they pass up, and each then
     * stores the url.
     */
    public WebPlugin(String name, String url) {
        super(name);
        setUrl(url);
    }

    public WebPlugin(String name, String identifier, String url) {
        super(name, identifier);
        setUrl(url);
    }

    public WebPlugin(String name, String identifier, String url, PluginLimit limit) {
        super(name, identifier, limit);
        setUrl(url);
    }

    /**
     * 来源取值
     */
    public static class PluginParam extends com.alveza.sixapp.plugin.PluginParam {
        /**
         * The nested class inherits the TITLE, CODE, URL and CONFIG keys, so the launcher reaches
         * them as WebPlugin.PluginParam.TITLE and so on.
         */
        public static final int SOURCE_0 = 0;
        public static final int SOURCE_1 = 1;
        public static final int SOURCE_2 = 2;
        public static final int SOURCE_3 = 3;
        public static final int SOURCE_4 = 4;
        public static final int SOURCE_5 = 5;
    }
}
