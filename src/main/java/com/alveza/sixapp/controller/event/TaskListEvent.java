/*
 * Data event whose only payload is a TaskListBean in a public field.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.entity.TaskListBean;

public class TaskListEvent extends DataEvent{

    public TaskListBean data;

}
