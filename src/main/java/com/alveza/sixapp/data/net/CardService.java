/*
 * Declares greeting-card endpoints. The list calls page through page and limit query parameters,
 * and both record uploads post a Gson-serialized DTO to one path.
 */
package com.alveza.sixapp.data.net;

import com.alveza.sixapp.data.net.dto.GreetingRecordDto;
import com.alveza.sixapp.data.net.dto.HolidayCardsDto;
import com.alveza.sixapp.data.net.dto.SendCardRecordDto;
import com.alveza.sixapp.entity.CardListBean;
import com.alveza.sixapp.entity.RecordCardBean;
import com.alveza.sixapp.entity.SceneCardRespData;
import com.alveza.sixapp.entity.SceneRespData;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CardService {
    @GET("/bxr/app/greetingcard/holidays")
    Call<HolidayCardsDto> getHolidays(@Query("page") int page, @Query("limit")int page_size);

    @GET("/bxr/app/greetingcard/scenes")
    Call<SceneRespData> getSceneList();

    @GET("/bxr/app/greetingcard/{type}")
    Call<CardListBean> getCardsWithType(@Path("type")int imgType, @Query("page")int page, @Query("limit")int pageSize);

    @GET("/bxr/app/greetingcard/card/{id}")
    Call<CardListBean> getCardWithId(@Path("id")String id);

    @GET("/bxr/app/greetingcard/scenes/{scene_id}")
    Call<SceneCardRespData> getSceneCardList(@Path("scene_id")int sceneId, @Query("page")int page, @Query("limit")int pageSize);


    /**
     * Both uploadRecordCardInfo overloads hit the same endpoint, and Java picks one by the body's
     * static type; only this one parses the reply into RecordCardBean.
     */
    @POST("/bxr/app/greetingcard/record")
    Call<RecordCardBean> uploadRecordCardInfo(@Body GreetingRecordDto dto);

    /**
     * This overload returns the raw response body unparsed.
     */
    @POST("/bxr/app/greetingcard/record")
    Call<ResponseBody> uploadRecordCardInfo(@Body SendCardRecordDto cardRecordDto);
}
