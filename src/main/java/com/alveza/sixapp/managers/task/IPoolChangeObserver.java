/*
 * Callback for pool changes: push is true after a push and false after a pop.
 */
package com.alveza.sixapp.managers.task;

public interface IPoolChangeObserver<T extends BaseTask> {
    void onPoolChanged(T task, boolean push);
}
