/*
 * Declares the Retrofit HTTP endpoints for courses, lecturers, columns, articles, rewards, search,
 * posters, and community questions and answers. Retrofit builds the implementation at runtime, and
 * each method returns an unexecuted Call that the caller must execute or enqueue, and only once.
 * Path arguments fill the braces in the route and query arguments are appended to the URL. Form,
 * multipart and raw-body methods send their data in the request body instead. All routes begin
 * with a slash, so Retrofit resolves them against the host of the base URL and drops any path the
 * base URL carries. The interface holds no state, and paging, sorting and image options are passed
 * on every call.
 */
package com.alveza.sixapp.data.net;

import com.alveza.sixapp.learn.bean.AnswerResponse;
import com.alveza.sixapp.learn.bean.LikeResponse;
import com.alveza.sixapp.learn.bean.ReplyResponse;
import com.alveza.sixapp.learn.bean.dto.AchievementDTO;
import com.alveza.sixapp.learn.bean.dto.ActivitiesPosterDTO;
import com.alveza.sixapp.learn.bean.dto.CoachsDTO;
import com.alveza.sixapp.learn.bean.dto.CommentDetailDTO;
import com.alveza.sixapp.learn.bean.dto.CourseCollectionCancleDTO;
import com.alveza.sixapp.learn.bean.dto.CourseCollectionDTO;
import com.alveza.sixapp.learn.bean.dto.CourseCollectionListDTO;
import com.alveza.sixapp.learn.bean.dto.CourseCommentDTO;
import com.alveza.sixapp.learn.bean.dto.CourseCommentLikeDTO;
import com.alveza.sixapp.learn.bean.dto.CourseCommentListDTO;
import com.alveza.sixapp.learn.bean.dto.CourseDetailDTO;
import com.alveza.sixapp.learn.bean.dto.CourseLikeDTO;
import com.alveza.sixapp.learn.bean.dto.CourseListDTO;
import com.alveza.sixapp.learn.bean.dto.CoursePlayDTO;
import com.alveza.sixapp.learn.bean.dto.LearnAnswerDTO;
import com.alveza.sixapp.learn.bean.dto.LearnAnswersDTO;
import com.alveza.sixapp.learn.bean.dto.LearnArticleDTO;
import com.alveza.sixapp.learn.bean.dto.LearnAwardDTO;
import com.alveza.sixapp.learn.bean.dto.LearnCategoryDTO;
import com.alveza.sixapp.learn.bean.dto.LearnColumnDetailDTO;
import com.alveza.sixapp.learn.bean.dto.LearnColumnSubscriptionDTO;
import com.alveza.sixapp.learn.bean.dto.LearnColumnsDTO;
import com.alveza.sixapp.learn.bean.dto.LearnHomeArticleDTO;
import com.alveza.sixapp.learn.bean.dto.LearnHomeDTO;
import com.alveza.sixapp.learn.bean.dto.LearnHomeToolDTO;
import com.alveza.sixapp.learn.bean.dto.LearnHonerDTO;
import com.alveza.sixapp.learn.bean.dto.LearnQuestionDTO;
import com.alveza.sixapp.learn.bean.dto.LearnRepliesDTO;
import com.alveza.sixapp.learn.bean.dto.LearnSearchConfigDTO;
import com.alveza.sixapp.learn.bean.dto.LearnSearchResultDTO;
import com.alveza.sixapp.learn.bean.dto.LectureCourseListDTO;
import com.alveza.sixapp.learn.bean.dto.LectureDetailDTO;
import com.alveza.sixapp.learn.bean.dto.LectureListDTO;
import com.alveza.sixapp.learn.bean.dto.LectureRewardInfoDTO;
import com.alveza.sixapp.learn.bean.dto.LectureRewardPayDTO;
import com.alveza.sixapp.learn.bean.dto.MyAnswerListDTO;
import com.alveza.sixapp.learn.bean.dto.ProgressingDTO;
import com.alveza.sixapp.learn.bean.dto.QuestionCollectionDTO;
import com.alveza.sixapp.learn.bean.dto.QuestionCreateDTO;
import com.alveza.sixapp.learn.bean.dto.QuestionListDTO;
import com.alveza.sixapp.learn.bean.dto.WeekHotDTO;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit.create turns this interface into a proxy, so every method must carry exactly one
 * HTTP-method annotation, and every parameter needs an annotation that tells Retrofit where its
 * value goes.
 */
public interface LearnService {
    /**
     * A PUT with no body; the course id travels only as the path segment.
     */
    @PUT("/bxr/learning/course/{course_id}/play")
    Call<CoursePlayDTO> putCoursePlay(@Path("course_id") String courseId);

    /**
     * Same course route with a like segment; sso_id goes in the query string, and Retrofit leaves
     * a null sso_id out of the URL entirely.
     */
    @PUT("/bxr/learning/course/{course_id}/like")
    Call<CourseLikeDTO> putCourseLike(@Path("course_id") String courseId, @Query("sso_id") String sso_id);

    @GET("/bxr/learning/course/comments/{comment_id}")
    Call<CommentDetailDTO> getCommentDetail(@Path("comment_id") String comment_id);

    /**
     * Paged comment list whose type value selects which comments come back; the arguments run
     * type, page, limit.
     */
    @GET("/bxr/learning/course/{course_id}/comments")
    Call<CourseCommentListDTO> getCourseComments(@Path("course_id") String course_id, @Query("type") int commentType, @Query("page") int page, @Query("limit") int limit);

    /**
     * The argument order here is limit then page, the reverse of getCourseComments; swapping the
     * two ints still compiles but requests the wrong page.
     */
    @GET("/bxr/learning/course/{course_id}/comments/recommend")
    Call<CourseCommentListDTO> getCourseDetailCommentList(@Path("course_id") String course_id,@Query("limit") int limit,@Query("page") int page);

    /**
     * Form-encoded POST: each map entry becomes one form field with its value turned into a
     * string, so the map keys must match the field names the server reads.
     */
    @FormUrlEncoded
    @POST("/bxr/learning/course/{course_id}/comments")
    Call<CourseCommentDTO> courseComment(@Path("course_id") String course_id,@FieldMap Map<String,Object> map);

    /**
     * Both ids are path segments, with the comment id placed directly after the course id in the
     * route.
     */
    @PUT("/bxr/learning/course/{course_id}/{comment_id}/like")
    Call<CourseCommentLikeDTO> courseCommentLike(@Path("course_id") String course_id,@Path("comment_id") String comment_id);

    @GET("/bxr/learning/category")
    Call<LearnCategoryDTO> getLearnCategory();

    /**
     * Category course paging uses the page and limit names, like most course and lecturer lists
     * here.
     */
    @GET("/bxr/learning/course/category/{category_id}")
    Call<CourseListDTO> getCategoryCourses(@Path("category_id") String category_id, @Query("page") int page, @Query("limit") int limit);

    @GET("/bxr/learning/course/lecturer/{lecturer_id}")
    Call<LectureCourseListDTO> getLecturerCourses(@Path("lecturer_id") String lecturer_id, @Query("page") int page, @Query("limit") int limit);

    @GET("/bxr/learning/course")
    Call<CourseListDTO> getAllCourses(@Query("page") int page, @Query("limit") int limit);

    /**
     * The ranking call and the plain reward list below share parameters and response type, and
     * both take limit before page.
     */
    @GET("/bxr/learning/reward/rank")
    Call<LectureRewardInfoDTO> getRewardRankingList(@Query("lecturer_id") String lecturer_id, @Query("limit") int limit, @Query("page") int page);

    @GET("/bxr/learning/reward")
    Call<LectureRewardInfoDTO> getRewardInfoList(@Query("lecturer_id") String lecturer_id, @Query("limit") int limit, @Query("page") int page);

    /**
     * Form-encoded reward payment; the float reward is sent in its string form, so 6.6f goes out
     * as 6.6, and type is sent as a plain integer.
     */
    @FormUrlEncoded
    @POST("/bxr/learning/reward")
    Call<LectureRewardPayDTO> postRewardPayMsg(@Field("lecturer_id") String lecturer_id ,@Field("course_id") String course_id,
                                               @Field("reward") float reward ,@Field("type") int type);

    /**
     * Article routes under /bxr/app name their page size pageSize rather than limit.
     */
    @GET("/bxr/app/learning_articles")
    Call<LearnArticleDTO> getLearnArticles(@Query("page") int page, @Query("pageSize") int pageSize);

    @GET("/bxr/app/learning_articles/home")
    Call<LearnHomeArticleDTO> getLearnHomeArticle();

    @GET("/bxr/app/learning_articles/hot")
    Call<WeekHotDTO> getWeekHot();

    @GET("/bxr/app/learning_articles/toolbars")
    Call<LearnHomeToolDTO> getLearnHomeTools();

    /**
     * Home resources also page with pageSize instead of limit.
     */
    @GET("/bxr/learning/home")
    Call<LearnHomeDTO> getLearnHomeRes(@Query("page") int page, @Query("pageSize") int pageSize);

    @GET("/bxr/learning/lecturer")
    Call<LectureListDTO> getAllLecturers(@Query("page") int page, @Query("limit") int limit);

    @GET("/bxr/learning/lecturer/{lecturer_id}")
    Call<LectureDetailDTO> getLecturerDetail(@Path("lecturer_id") String lecturerId);

    /**
     * Course detail sends sso_id as a query value alongside the course id path segment.
     */
    @GET("/bxr/learning/course/{course_id}")
    Call<CourseDetailDTO> getCourseDetail(@Path("course_id") String courseId, @Query("sso_id") String sso_id);

    @GET("/bxr/community/user/honor")
    Call<LearnHonerDTO> getLearnHoner();

    @GET("/bxr/community/coaches/web")
    Call<CoachsDTO> getCoachs(@Query("page") int page, @Query("limit") int limit);

    @GET("/bxr/community/achievements")
    Call<AchievementDTO> getAchievements();

    /**
     * sort is passed through as an int; the server decides what each value means.
     */
    @GET("/bxr/learning/column")
    Call<LearnColumnsDTO> getColumns(@Query("page") int page, @Query("limit") int limit, @Query("sort") int sort);

    @GET("/bxr/learning/column/{column_id}")
    Call<LearnColumnDetailDTO> getColumnDetail(@Path("column_id") String columnId);

    @GET("/bxr/learning/column/{column_id}/course")
    Call<CourseListDTO> getColumnCourseList(@Path("column_id") String column_id, @Query("page") int page, @Query("limit") int limit);

    @GET("/bxr/learning/column/lecturer/{lecturer_id}")
    Call<LearnColumnsDTO> getColumnsOfLecturer(@Path("lecturer_id") String lecturer_id, @Query("page") int page, @Query("limit") int limit);

    @GET("/bxr/learning/column/recommend")
    Call<LearnColumnsDTO> getRecommendColumns(@Query("page") int page, @Query("limit") int limit);

    @GET("/bxr/learning/column/subscription")
    Call<LearnColumnsDTO> getMyColumns(@Query("page") int page, @Query("limit") int limit);

    @GET("/bxr/learning/column/index")
    Call<LearnColumnsDTO> getLearnIndexColumns();

    /**
     * This route is the same as the cancel call below; only the HTTP method, POST here and DELETE
     * there, separates subscribing from unsubscribing.
     */
    @POST("/bxr/learning/column/{column_id}/subscription")
    Call<LearnColumnSubscriptionDTO> doColumnSubscription(@Path("column_id")String column_id);

    @DELETE("/bxr/learning/column/{column_id}/subscription")
    Call<LearnColumnSubscriptionDTO> cancelColumnSubscription(@Path("column_id")String column_id);

    @GET("/bxr/app/learning_articles/search/config")
    Call<LearnSearchConfigDTO> getLearnSearchConfig();

    /**
     * Search pages by offset rather than by page number: with limit 20, the third page starts at
     * offset 40. The keyword and category go in the same query string.
     */
    @GET("/bxr/search/learning")
    Call<LearnSearchResultDTO> doLearnSearch(@Query("keyword") String searchString,
                                             @Query("limit") int limit,
                                             @Query("offset") int offset,
                                             @Query("category") int category);

    //发布问题
    @Multipart
    @POST("/bxr/community/question")
    Call<QuestionCreateDTO> questionCreate(@Header("X-REQUEST-TICKET") String hearder, @PartMap Map<String, RequestBody> map, @Part List<MultipartBody.Part> parts);

    //回复质问
    @FormUrlEncoded
    @POST("/bxr/community/answer/{id}/reply")
    Call<ReplyResponse> doReply(@Header("X-REQUEST-TICKET") String header, @Path("id") String answerId,
                                @Field("answer_id") String idAnswer, @Field("content") String replyContent,@Field("reply_id")String replyId
            ,@Field("reply_user_id")long replyUserId,@Field("reply_user_name")String replyUserName);
    //分配奖励设置
    @POST("/bxr/community/question/{question_id}/allocate")
    Call<LearnAwardDTO> postAwardDistribution(@Path("question_id") String questionId, @Body RequestBody requestBody);


    /**
     * The three like routes are POSTs that carry only path ids and no body.
     */
    @POST("/bxr/community/answer/{id}/like")
    Call<LikeResponse> likeAnswer(@Path("id") String answerId);

    /**
     * Takes two path ids: the answer first, then the reply beneath it.
     */
    @POST("/bxr/community/answer/{answer_id}/{reply_id}/like")
    Call<LikeResponse> likeReply(@Path("answer_id")String answerId, @Path("reply_id")String replyId);

    @POST("/bxr/community/question/{id}/like")
    Call<LikeResponse> likeQuestion(@Path("id") String questionId);

    /**
     * The Java parameter pageSize is sent under the query key limit. The image category and size
     * values ride along on every question and answer list call below.
     */
    @GET("/bxr/community/question/flow")
    Call<QuestionListDTO> getLastQuestionList(@Query("page") int page, @Query("limit") int pageSize, @Query("img_category") int imgCategory, @Query("img_size") int imgSize);

    @GET("/bxr/community/question/essence")
    Call<QuestionListDTO> getNiceQuestionList(@Query("page") int page, @Query("limit") int pageSize, @Query("img_category") int imgCategory, @Query("img_size") int imgSize);

    /**
     * type comes before the paging values, then the same image options as the other lists.
     */
    @GET("/bxr/community/question/category")
    Call<QuestionListDTO> getALLQuestionList(@Query("type") int type, @Query("page") int page, @Query("limit") int pageSize, @Query("img_category") int imgCategory, @Query("img_size") int imgSize);

    /**
     * The pinned list takes no paging, only the image options.
     */
    @GET("/bxr/community/question/index/stick")
    Call<QuestionListDTO> getTopQuestionList(@Query("img_category") int imgCategory, @Query("img_size") int imgSize);

    @GET("/bxr/community/question/called")
    Call<QuestionListDTO> getMentionsMeQuestion(@Query("page") int page, @Query("limit") int pageSize, @Query("img_category") int imgCategory, @Query("img_size") int imgSize);

    @GET("/bxr/community/question/me")
    Call<QuestionListDTO> getMyQuestionList(@Query("page") int page, @Query("limit") int pageSize, @Query("img_category") int imgCategory, @Query("img_size") int imgSize);

    @GET("/bxr/community/question/collection")
    Call<QuestionListDTO> getMyCollectionList(@Query("page") int page, @Query("limit") int pageSize, @Query("img_category") int imgCategory, @Query("img_size") int imgSize);

    @GET("/bxr/community/answer/me")
    Call<MyAnswerListDTO> getMyAnswerList(@Query("page") int page, @Query("limit") int pageSize, @Query("img_category") int imgCategory, @Query("img_size") int imgSize);

    @GET("/bxr/community/question/expert")
    Call<QuestionListDTO> getExpertQuestionList(@Query("page") int page, @Query("limit") int pageSize, @Query("img_category") int imgCategory, @Query("img_size") int imgSize);

    /**
     * A PUT whose only input is the type query value.
     */
    @PUT("/bxr/community/achievements/progressing")
    Call<ProgressingDTO> progressing(@Query("type") int type);

    @GET("/bxr/community/question/{question_id}")
    Call<LearnQuestionDTO> getQuestionDetail(@Path("question_id") String question_id, @Query("img_category") int imgCategory, @Query("img_size") int imgSize);

    /**
     * Collecting and uncollecting share this route, told apart by POST versus DELETE.
     */
    @POST("/bxr/community/question/{question_id}/collection")
    Call<QuestionCollectionDTO> collectQuestion(@Path("question_id") String question_id);

    @DELETE("/bxr/community/question/{question_id}/collection")
    Call<QuestionCollectionDTO> uncollectQuestion(@Path("question_id") String question_id);

    @GET("/bxr/community/answer/best")
    Call<LearnAnswersDTO> getBestAnswers(@Query("question_id") String questionId, @Query("img_category") int imgCategory, @Query("img_size") int imgSize);

    /**
     * Sends seven query values in the order question, sort, with_reply, page, limit, then the
     * image options; with_reply is an int, not a boolean.
     */
    @GET("/bxr/community/answer/all")
    Call<LearnAnswersDTO> getAllAnswers(@Query("question_id") String questionId, @Query("sort") int sortBy, @Query("with_reply") int withReply, @Query("page") int page, @Query("limit") int limit, @Query("img_category") int imgCategory, @Query("img_size") int imgSize);

    @GET("/bxr/community/answer/{id}")
    Call<LearnAnswerDTO> getAnswer(@Path("id") String answerId, @Query("img_category") int imgCategory, @Query("img_size") int imgSize);

    /**
     * Here sort comes last, after page and limit, unlike getAllAnswers.
     */
    @GET("/bxr/community/answer/reply")
    Call<LearnRepliesDTO> getAnswerReplies(@Query("answer_id") String answerId, @Query("page") int page, @Query("limit") int limit, @Query("sort") int sortBy);

    @Multipart
    @POST("/bxr/community/answer")
    Call<AnswerResponse> doAnswer(@Header("X-REQUEST-TICKET") String header, @PartMap Map<String, RequestBody> params, @Part List<MultipartBody.Part> parts);

    /**
     * POST whose inputs all travel in the path and the query string; the template id is an int
     * path segment, and force_refresh goes out as true or false.
     */
    @POST("/bxr/apps/posters/activities/{template_id}")
    Call<ActivitiesPosterDTO> getActivitiesPoster(@Path("template_id") int templateId, @Query("activity_code") String activityCode,
                                                  @Query("custom_img_url")String custom_img_url,@Query("custom_params") String customParams,@Query("force_refresh")boolean force_refresh);

    /**
     * Paged list of collected courses; collecting and cancelling use the same route below with
     * POST and DELETE.
     */
    @GET("/bxr/learning/course/collection")
    Call<CourseCollectionListDTO> courseCollectList(@Query("page") int page, @Query("limit") int limit);

    @POST("/bxr/learning/course/{course_id}/collection")
    Call<CourseCollectionDTO> courseCollect(@Path("course_id") String course_id);

    @DELETE("/bxr/learning/course/{course_id}/collection")
    Call<CourseCollectionCancleDTO> courseCollectCancle(@Path("course_id") String course_id);

    /**
     * Takes no arguments; the response reuses the lecturer list type.
     */
    @GET("/bxr/learning/lecturer/famous")
    Call<LectureListDTO> getLecturerFamous();
}
