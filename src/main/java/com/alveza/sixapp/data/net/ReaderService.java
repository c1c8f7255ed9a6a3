package com.alveza.sixapp.data.net;

import com.alveza.sixapp.entity.Article;
import com.alveza.sixapp.entity.ArticleMeta;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.entity.WebRedirectEvent;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ReaderService {

    /**
     * 发起分享
     *
     * @param data
     * @return
     */
    @FormUrlEncoded
    @POST("/reader/shares")
    Call<Article> share(@FieldMap HashMap<String, Object> data);

    /**
     * fOid is sent as one path segment: Retrofit encodes a "/" in it rather than adding a segment,
     * and a null fOid throws before the request is made. A null ssoId drops the sso_id parameter.
     */
    @GET("/reader/articles/{articleId}/meta")
    Call<ArticleMeta> getArticleMetaData(@Path("articleId") String fOid, @Query("sso_id") String ssoId);
    /**
     * 分享回调接口
     *
     * @param url
     * @param data
     * @return
     */
    @FormUrlEncoded
    @POST
    Call<WebRedirectEvent> notify(@Url String url, @FieldMap Map<String, String> data);

    /**
     * 阅读信息上传
     *
     * @param body
     * @return
     */
    @POST("/bxr/app/read_record/share")
    Call<BaseResponse> postMaterialShare(@Body RequestBody body);
}
