/*
 * Declares the Retrofit calls for sharing and reading articles: starting a share, reporting shares
 * and reading records, listing, searching and recommending articles, browsing masters and their
 * articles, showing who read which article, and collecting or uncollecting. Each method returns an
 * unexecuted Call. notify takes its whole target through @Url, so the address is chosen on each
 * call instead of coming from a fixed path. Both share and notify send their map entries as form
 * fields.
 */
package com.alveza.sixapp.data.net;

import com.alveza.sixapp.data.net.dto.ArticleAllListDTO;
import com.alveza.sixapp.data.net.dto.ArticleReaderListDTO;
import com.alveza.sixapp.data.net.dto.ArticleRecommendListDTO;
import com.alveza.sixapp.data.net.dto.BeReadArticleListDTO;
import com.alveza.sixapp.data.net.dto.BeReadOtherArticleListDTO;
import com.alveza.sixapp.data.net.dto.ReadMoreArticleListDTO;
import com.alveza.sixapp.data.net.dto.WhoLookArticleListDTO;
import com.alveza.sixapp.dto.ArticleListDTO;
import com.alveza.sixapp.entity.Article;
import com.alveza.sixapp.entity.ArticleMeta;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.entity.WebRedirectEvent;
import com.alveza.sixapp.reader.bean.ArticlesOfMasterDTO;
import com.alveza.sixapp.reader.bean.InsuranceConceptDTO;
import com.alveza.sixapp.reader.bean.MasterDTO;
import com.alveza.sixapp.reader.bean.MastersDTO;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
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
     * fOid fills the articleId path segment and is URL-encoded. Retrofit refuses a null path value
     * with an IllegalArgumentException, whereas a null ssoId just leaves sso_id out.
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

    /**
     * page and limit are primitive ints, so both are sent on every request and cannot be left out.
     */
    @GET("/bxr/app/articles")
    Call<ArticleAllListDTO> getAllArticleList(@Query("page") int page, @Query("limit") int limit);

    /**
     * A null title drops the title parameter from the query. Paging works as in getAllArticleList.
     */
    @GET("/bxr/app/articles/search")
    Call<ArticleListDTO> searchArticles(@Query("title") String title, @Query("page") int page, @Query("limit") int limit);

    @GET("/bxr/app/insurance_concepts")
    Call<InsuranceConceptDTO> getInsuranceConcepts();

    @GET("/bxr/app/masters")
    Call<MastersDTO> getMasters(@Query("page") int page, @Query("limit") int limit);

    /**
     * masterId becomes a single path segment, so a slash inside it is percent-encoded rather than
     * adding another path level.
     */
    @GET("/bxr/app/masters/{master_id}")
    Call<MasterDTO> getMaster(@Path("master_id") String masterId);

    @GET("/bxr/app/masters/{master_id}/articles")
    Call<ArticlesOfMasterDTO> getArticlesOfMaster(@Path("master_id") String masterId, @Query("page") int page, @Query("limit") int limit);

    /**
     * 文章的阅读者列表
     */
    @GET("/bxr/app/read_record/articles/{article_id}/readers")
    Call<ArticleReaderListDTO> getArticleReaderList(@Path("article_id") String articleId, @Query("sso_id") String ssoId, @Query("page") int page, @Query("limit") int limit);

    /**
     * Builds exactly the same request as getArticleReaderList. Only the response type that the
     * converter fills differs.
     */
    @GET("/bxr/app/read_record/articles/{article_id}/readers")
    Call<WhoLookArticleListDTO> getWhoLookArticleList(@Path("article_id") String articleId, @Query("sso_id") String ssoId, @Query("page") int page, @Query("limit") int limit);

    /**
     * 被阅读的文章列表
     */
    @GET("/bxr/app/read_record/articles")
    Call<BeReadArticleListDTO> getBeReadArticleList(@Query("sso_id") String ssoId, @Query("page") int page, @Query("limit") int limit);

    /**
     * 某个阅读者读过的文章列表
     */
    @GET("/bxr/app/read_record/readers/{open_id}/articles")
    Call<BeReadOtherArticleListDTO> getBeReadOtherArticleList(@Path("open_id") String openId, @Query("sso_id") String ssoId, @Query("page") int page, @Query("limit") int limit);

    /**
     * Sends the same request as getBeReadOtherArticleList with a different response type. openId
     * fills the path segment and must not be null.
     */
    @GET("/bxr/app/read_record/readers/{open_id}/articles")
    Call<ReadMoreArticleListDTO> getReadMoreArticleList(@Path("open_id") String openId, @Query("sso_id") String ssoId, @Query("page") int page, @Query("limit") int limit);

    @GET("/bxr/app/articles/recommend")
    Call<ArticleRecommendListDTO> getRecommendArticleList(@Query("page") int page, @Query("limit") int limit);

    /**
     * 收藏文章
     */
    @FormUrlEncoded
    @POST("/bxr/app/articles/collects")
    Call<Article> collect(@Field("article_collect.sso_id") String ssoId, @Field("article_collect.article_id") String articleId);

    /**
     * 取消收藏，collectId 是收藏记录的 id
     */
    @DELETE("/bxr/app/articles/collects/{collect_id}")
    Call<BaseResponse> unCollect(@Path("collect_id") String collectId);
}
