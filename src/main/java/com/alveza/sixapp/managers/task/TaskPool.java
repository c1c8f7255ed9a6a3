/*
 * Contract for a task store with push, remove, pop and clear, plus observer registration and
 * notification.
 */
package com.alveza.sixapp.managers.task;

public interface TaskPool<T extends BaseTask> {
    T push(T task);
    T remove(T task);
    T pop();
    void clear();
    void addObserver(IPoolChangeObserver observer);
    void removeObserver(IPoolChangeObserver observer);
    void notifyObservers(T task,boolean push);
}
