/*
 * Contract for the modules the dispatcher can reach: each reports its name and handles messages
 * addressed to it.
 */
package com.alveza.update.module.dispatch;

public interface IReceiver {

    /**
     * 获取模块名字
     */
    String getName();

    /**
     * 处理事件
     */
    void receive(ActionMessage message);

    /**
     * Interface fields are implicitly static and final; dispatchTo compares these values against
     * getName.
     */
    public final String VIEW = "view";
    public final String NET = "net";
    public final String CACHE = "cache";
}
