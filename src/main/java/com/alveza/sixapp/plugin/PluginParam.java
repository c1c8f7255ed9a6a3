package com.alveza.sixapp.plugin;

/**
 * 插件参数
 */

public class PluginParam {
    /**
     * 标题
     */
    public static final String TITLE = "title";

    /**
     * 唯一标示符
     */
    public static final String CODE = "code";

    /**
     * 链接
     */
    public static final String URL = "url";

    /**
     * BasePluginConfig
     */
    public static final String CONFIG = "config";

}
