/*
 * Base for tasks that always go to the guide pool.
 */
package com.alveza.sixapp.managers.task;

public abstract class GuideTask extends BaseTask {
    @Override
    public String getPoolName() {
        return TaskPoolName.GUIDE_POOL;
    }
}
