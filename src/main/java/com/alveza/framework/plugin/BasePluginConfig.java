/*
 * Carries extra plugin settings: an index that defaults to zero, and a source key constant.
 */
package com.alveza.framework.plugin;

public class BasePluginConfig {
    public static final String CONFIG_SOURCE = "config.source";

    public int index = 0;
}
