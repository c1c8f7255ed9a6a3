/*
 * Declares the Retrofit endpoints for a question-and-answer feature: permissions, notices, hot and
 * new question lists, question details, answers and their replies, posting an answer and liking
 * one. Each method returns an unstarted Call, which sends nothing until it is executed or
 * enqueued. Every path starts with a slash, so it resolves against the host root of the base URL
 * and drops any path the base URL carries.
 */
package com.alveza.sixapp.data.net;

import com.alveza.sixapp.wenba.bean.WBAnnounceDto;
import com.alveza.sixapp.wenba.bean.WBAnswerDto;
import com.alveza.sixapp.wenba.bean.WBAnswerListDto;
import com.alveza.sixapp.wenba.bean.WBFollowListDto;
import com.alveza.sixapp.wenba.bean.WBLikeDto;
import com.alveza.sixapp.wenba.bean.WBMyAnswerDto;
import com.alveza.sixapp.wenba.bean.WBPermissionDto;
import com.alveza.sixapp.wenba.bean.WBQuestionDto;
import com.alveza.sixapp.wenba.bean.WBQuestionListDto;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface WenbaService {

    @GET("/bxr/wenba/questions/permissions")
    Call<WBPermissionDto> getPermission();

    @GET("/bxr/wenba/questions/hot")
    Call<WBQuestionListDto> getHotQuestion(@Query("limit") int limit, @Query("offset") int offset);

    @GET("/bxr/wenba/questions")
    Call<WBQuestionListDto> getNewQuestion(@Query("limit") int limit, @Query("offset") int offset);

    @GET("/bxr/wenba/questions/{id}")
    Call<WBQuestionDto> getQuestionDetail(@Path("id") long qid);

    /**
     * Paged by limit then offset, while getSecondAnswerList and getMyAnswer take offset first;
     * both are ints, so swapped arguments still compile.
     */
    @GET("/bxr/wenba/questions/{id}/answers")
    Call<WBAnswerListDto> getAnswerList(@Path("id") long qid, @Query("limit") int limit,
            @Query("offset") int offset);

    @GET("/bxr/wenba/questions/{id}/answers/{answer_id}")
    Call<WBFollowListDto> getSecondAnswerList(@Path("id") long qid, @Path("answer_id") long aid,
            @Query("offset") int offset, @Query("limit") int limit);

    /**
     * Sends the map entries as form fields in the request body, with the question id in the path;
     * Retrofit rejects a null key or value in the map.
     */
    @FormUrlEncoded
    @POST("/bxr/wenba/questions/{id}/answers")
    Call<WBAnswerDto> postFollow(@Path("id") long qid, @FieldMap Map<String, Object> map);

    @POST("/bxr/wenba/questions/{id}/answers/{answer_id}/likes")
    Call<WBLikeDto> likeComment(@Path("id") long qid, @Path("answer_id") long aid);

    @GET("/bxr/wenba/notices")
    Call<WBAnnounceDto> getAnnouncement();

    @GET("/bxr/wenba/my_answers")
    Call<WBMyAnswerDto> getMyAnswer(@Query("offset") int offset, @Query("limit") int limit);
}
