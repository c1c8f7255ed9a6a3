/*
 * Lists the audiences a plugin can be restricted to, each with an int level.
 */
package com.alveza.framework.plugin;

public enum PluginLimit {
    // 所有人都可见
    EVERYONE(0),
    // 登录用户才可见
    LOGIN(1),
    // VIP用户可见
    VIP(2);

    private int limit;

    PluginLimit(int limit) {
        this.limit = limit;
    }
}
