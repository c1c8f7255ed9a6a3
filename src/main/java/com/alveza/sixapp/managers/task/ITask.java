/*
 * The work a task performs, invoked when its pool pops it.
 */
package com.alveza.sixapp.managers.task;

public interface ITask {
    void run();
}
