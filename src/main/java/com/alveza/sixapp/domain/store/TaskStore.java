/*
 * Contract for task data: load the task list, record a task action, and record a share. Each
 * method may throw IOException.
 */
package com.alveza.sixapp.domain.store;

import com.alveza.sixapp.entity.TaskListBean;

import java.io.IOException;
import java.util.List;

public interface TaskStore {

    List<TaskListBean.TaskBean> getTaskList() throws IOException;

    boolean recordTask(String ssoId, int actionType) throws IOException;

    boolean recordShare(String articleId, String shareUrl, String ssoId) throws IOException;
}
