/*
 * Wraps task and share requests over Retrofit. Each method builds a service through API.create,
 * runs the call synchronously on the calling thread, and reduces the reply to a task list or a
 * success flag. Network failures reach the caller as IOException from execute().
 */
package com.alveza.sixapp.data.imp;

import com.alveza.sixapp.controller.event.TaskListEvent;
import com.alveza.sixapp.data.Store;
import com.alveza.sixapp.data.net.API;
import com.alveza.sixapp.data.net.AppService;
import com.alveza.sixapp.data.net.TaskService;
import com.alveza.sixapp.data.net.dto.TaskRecordDTO;
import com.alveza.sixapp.domain.store.TaskStore;
import com.alveza.sixapp.entity.TaskListBean;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Response;

public class TaskStoreImp extends Store implements TaskStore {
    @Override
    public List<TaskListBean.TaskBean> getTaskList() throws IOException {
        Response<TaskListBean> resp = API.create(TaskService.class).getTasks().execute();
        // The response goes to the inherited Store helper together with a fresh TaskListEvent. If
        // the helper yields null, this method returns null rather than an empty list.
        TaskListBean data =  parseDataAndDispatchEvents(resp, new TaskListEvent());
        return null == data ? null : data.getTasks();
    }

    @Override
    public boolean recordTask(String ssoId, int actionType) throws IOException {
        Response<ResponseBody> resp = API.create(TaskService.class).record(
                new TaskRecordDTO(ssoId, actionType)).execute();
        // True only for an HTTP 2xx reply; the response body is never read.
        return resp.isSuccessful();
    }

    @Override
    public boolean recordShare(String articleId, String shareUrl, String ssoId) throws IOException {
        return API.create(AppService.class).recordShare(articleId, shareUrl, ssoId).execute().isSuccessful();
    }
}
