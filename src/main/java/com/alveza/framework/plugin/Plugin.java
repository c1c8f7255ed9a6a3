/*
 * The contract every plugin meets: the class used to find its launcher, and its visibility limit.
 */
package com.alveza.framework.plugin;

/**
 * 插件接口
 */
public interface Plugin {

    public Class<? extends BasePlugin> getPluginClass();

    public PluginLimit getLimit();
}
