/*
 * Stores tasks on a LIFO stack and runs them as they are popped, so the task pushed most recently
 * runs first. push and remove only change the stack. Observers hear of changes only through
 * notifyObservers, which callers such as the manager invoke after each push or pop. pop is
 * synchronized, runs the task on the calling thread, and moves its status from Running to End.
 */
package com.alveza.sixapp.managers.task;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public abstract class BaseTaskPool<T extends BaseTask> implements TaskPool {
    private Stack<T> tasks;
    private List<IPoolChangeObserver> observers;

    {
        tasks = new Stack<>();
        observers = new ArrayList<>();
    }

    @Override
    public BaseTask push(BaseTask task) {
        if (tasks != null) {
            tasks.push((T) task);
        }
        return task;
    }

    @Override
    public BaseTask remove(BaseTask task) {
        if (tasks != null) {
            tasks.remove(task);
            // The status becomes Cancel even when the task was not on the stack.
            task.setStatus(BaseTask.TaskStatus.Cancel);
        }
        return task;
    }

    @Override
    public final synchronized T pop() {
        BaseTask task = null;
        if (tasks != null && !tasks.isEmpty()) {
            if ((task = tasks.pop()) != null) {
                // A disabled task, or one whose status is not Pending (for example one already
                // cancelled), is still removed and returned but is not run.
                if (task.isEnabled() && task.getStatus() == BaseTask.TaskStatus.Pending) {
                    task.setStatus(BaseTask.TaskStatus.Running);
                    task.run();
                    task.setStatus(BaseTask.TaskStatus.End);
                }
            }
        }
        return (T) task;
    }

    @Override
    public void clear() {
        if (tasks != null) {
            tasks.clear();
        }
    }

    @Override
    public void addObserver(IPoolChangeObserver observer) {
        if (observers != null && observer != null) {
            observers.add(observer);
        }
    }

    @Override
    public void removeObserver(IPoolChangeObserver observer) {
        if (observers != null) {
            if (observer != null) {
                observers.remove(observer);
            } else {
                // A null observer clears all registered observers.
                observers.clear();
            }
        }
    }

    @Override
    public void notifyObservers(BaseTask task, boolean push) {
        if (observers != null && !observers.isEmpty()) {
            for (IPoolChangeObserver observer : observers) {
                observer.onPoolChanged(task, push);
            }
        }
    }

    public abstract String getName();

}
