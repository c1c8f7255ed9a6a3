/*
 * Declares the Retrofit endpoints for tasks: fetching the task list, posting a task action with
 * the DTO as request body, and two notify calls whose target URL is passed in each call.
 */
package com.alveza.sixapp.data.net;

import com.alveza.sixapp.data.net.dto.TaskRecordDTO;
import com.alveza.sixapp.entity.TaskListBean;
import com.alveza.sixapp.entity.WebRedirectEvent;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface TaskService {
    @GET("/bxr/app/task")
    Call<TaskListBean> getTasks();

    /**
     * Sends the map entries as form-encoded fields.
     */
    @FormUrlEncoded
    @POST
    Call<WebRedirectEvent> notify(@Url String url, @FieldMap Map<String, String> map);

    @POST
    Call<Object> notify(@Url String url, @Query("id") String id);

    @POST("/bxr/app/task/action/record")
    Call<ResponseBody> record(@Body TaskRecordDTO record);
}
