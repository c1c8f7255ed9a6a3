/*
 * A basic plugin that holds an identifier, a display name, a free-form extra string, an access
 * limit (EVERYONE by default) and an optional config object. Equality and hashing use only name
 * and identifier, so two instances with the same pair match in maps and sets whatever their extra,
 * limit or config. getPluginClass returns BasePlugin.class, and PluginManager uses that value as
 * the key to find a launcher, so a subclass must override it to be sent to a different launcher.
 */
package com.alveza.framework.plugin;

import android.text.TextUtils;

public class BasePlugin implements Plugin{

    private String identifier;

    private String name;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    private String extra;

    /**
     * 插件的权限
     *
     */
    private PluginLimit limit = PluginLimit.EVERYONE;

    private BasePluginConfig pluginConfig;

    public BasePlugin(String name) {
        this.name = name;
    }

    public BasePlugin(String identifier, String name) {
        this.identifier = identifier;
        this.name = name;
    }

    public BasePlugin(String identifier, String name, PluginLimit limit) {
        this.identifier = identifier;
        this.name = name;
        this.limit = limit;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof BasePlugin) {
            BasePlugin plugin = (BasePlugin)obj;
            // TextUtils.equals treats two nulls as equal, so a plugin built with only a name
            // matches any other name-only plugin with that name.
            return TextUtils.equals(plugin.name, this.name) && TextUtils.equals(plugin.identifier, this.identifier);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, with null counting as 0: name "a" (hash 97) and a null
        // identifier give 31 * 97 = 3007.
        int result = name != null ? name.hashCode() : 0;
        return 31 * result + (identifier != null ? identifier.hashCode() : 0);
    }

    /**
     * 插件的附加配置
     *
     */
    public BasePluginConfig getPluginConfig() {
        return pluginConfig;
    }

    /**
     * 配置插件的参数
     */
    public void setPluginConfig(BasePluginConfig pluginConfig) {
        this.pluginConfig = pluginConfig;
    }

    @Override
    public Class<? extends BasePlugin> getPluginClass() {
        return BasePlugin.class;
    }

    @Override
    public PluginLimit getLimit() {
        return limit;
    }

    public void setLimit(PluginLimit limit) {
        this.limit = limit;
    }

    public String getIdentifier() {
        return identifier;
    }

    /**
     * Changing the identifier changes equals and hashCode, so set it before the plugin is stored
     * in a hash-based collection.
     */
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

}
