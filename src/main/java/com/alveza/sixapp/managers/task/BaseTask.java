/*
 * Abstract base for units of work held in task pools: each carries an enabled flag and a lifecycle
 * status that starts as Pending, and names the pool it belongs to.
 */
package com.alveza.sixapp.managers.task;

public abstract class BaseTask implements ITask {
    private boolean enabled=true;
    private TaskStatus status =TaskStatus.Pending;
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public TaskStatus getStatus() {
        return status;
    }

    public void setStatus(TaskStatus status) {
        this.status = status;
    }

    enum TaskStatus{
        Running,Pending,Cancel,End
    }
    public int getPriority(){
        return 0;
    }
    public abstract String getPoolName();
}
