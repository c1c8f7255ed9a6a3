package com.alveza.sixapp.managers.task;

/**
 * Keys for TaskPoolManager pools; a task's getPoolName picks one.
 */
public interface TaskPoolName {
    String DEFAULT="default";
    String GUIDE_POOL="guide_pool";
}
