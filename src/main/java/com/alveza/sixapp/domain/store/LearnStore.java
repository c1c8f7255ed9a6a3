package com.alveza.sixapp.domain.store;

import androidx.annotation.NonNull;

import com.alveza.sixapp.entity.PhotoInfo;
import com.alveza.sixapp.learn.bean.LearnAnswer;
import com.alveza.sixapp.learn.bean.LearnAnswersList;
import com.alveza.sixapp.learn.bean.LearnColumnDetail;
import com.alveza.sixapp.learn.bean.LearnRepliesList;
import com.alveza.sixapp.learn.bean.LearnReply;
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
import com.alveza.sixapp.learn.bean.dto.LearnArticleDTO;
import com.alveza.sixapp.learn.bean.dto.LearnAwardDTO;
import com.alveza.sixapp.learn.bean.dto.LearnCategoryDTO;
import com.alveza.sixapp.learn.bean.dto.LearnColumnsDTO;
import com.alveza.sixapp.learn.bean.dto.LearnHomeDTO;
import com.alveza.sixapp.learn.bean.dto.LearnHomeToolDTO;
import com.alveza.sixapp.learn.bean.dto.LearnHonerDTO;
import com.alveza.sixapp.learn.bean.dto.LearnQuestionDTO;
import com.alveza.sixapp.learn.bean.dto.LearnSearchConfigDTO;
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

import java.io.IOException;
import java.util.List;

import okhttp3.RequestBody;

/**
 * Every call declares IOException, so callers must catch or rethrow it. List calls page in
 * different ways: some take id and count, some page and count, some offset and limit.
 */
public interface LearnStore {

    /**
     * 获取学习内容扩展菜单
     *
     * @return
     * @throws IOException
     */
    LearnHomeToolDTO getLearnHomeTool() throws IOException;

    /**
     * 获取学习发现的资源:课程、电子杂志、网红
     *
     * @param id
     * @param count
     * @param isAll
     * @return
     * @throws IOException
     */
    LearnHomeDTO getLearnHomeRes(int id, int count, boolean isAll) throws IOException;

    /**
     * 学习 - 热门推荐文章
     *
     * @param id
     * @param count
     * @return
     * @throws IOException
     */
    LearnArticleDTO getLearnArticles(int id, int count) throws IOException;

    /**
     * 获取学习类型
     *
     * @return
     * @throws IOException
     */
    LearnCategoryDTO getLearnCategory() throws IOException;

    /**
     * 获取发现分类课程列表
     *
     * @param id
     * @param count
     * @return
     * @throws IOException
     */
    CourseListDTO getAllCourses(int id, int count) throws IOException;

    /**
     * 获取发现分类课程列表
     *
     * @return
     * @throws IOException
     */
    CourseListDTO getCategoryCourses(String id, int page, int count) throws IOException;

    /**
     * Interface methods are public whether or not the modifier is written.
     */
    public LearnHonerDTO getLearnHoner() throws IOException;

    /**
     * 获取所有约课讲师列表
     *
     * @param id
     * @param count
     * @return
     * @throws IOException
     */
    public LectureListDTO getAllLecturers(int id, int count) throws IOException;

    /**
     * 获取教练列表
     *
     * @param page
     * @param count
     * @return
     * @throws IOException
     */
    CoachsDTO getCoachs(int page, int count) throws IOException;

    /**
     * This is paged by id and count, like getColumns and getColumnsOfLecturer. All three return
     * LearnColumnsDTO.
     */
    LearnColumnsDTO getRecommendColumns(int id, int count) throws IOException;

    /**
     * userId is an int here, while getColumnsOfLecturer takes its lecturer id as a String.
     */
    LearnColumnsDTO getColumns(int id, int count, int userId) throws IOException;

    LearnColumnsDTO getColumnsOfLecturer(String lecturerId, int id, int count) throws IOException;

    /**
     * 获取学习首页的专栏
     *
     * @param forceNet
     * @return
     * @throws IOException
     */
    LearnColumnsDTO getLearnIndexColumns(boolean forceNet) throws IOException;

    /**
     * 获取订阅的专栏
     *
     * @param id
     * @param count
     * @return
     * @throws IOException
     */
    LearnColumnsDTO getMyColumns(int id, int count) throws IOException;

    /**
     * This returns a LearnColumnDetail bean rather than a DTO, unlike the other column calls.
     */
    LearnColumnDetail getColumnDetail(String columnId) throws IOException;

    /**
     * Subscribing and cancelling both take the column id as a String and return a bare int.
     */
    int doColumnSubscription(String columnId) throws IOException;

    int cancelColumnSubscription(String columnId) throws IOException;

    /**
     * This returns the same CourseListDTO type as getAllCourses and getCategoryCourses.
     */
    CourseListDTO getColumnCourseList(String columnId, int page, int count) throws IOException;

    /**
     * 获取课程详情
     *
     * @param id
     * @param choosePlan
     * @return
     * @throws IOException
     */
    CourseDetailDTO getCourseDetail(String id, String choosePlan) throws IOException;

    /**
     * 获取课程点赞详情
     *
     * @param id
     * @param approve
     * @return
     * @throws IOException
     */
    CourseLikeDTO putCourseLike(String id, String approve) throws IOException;

    /**
     * 课程评论 - 最新
     *
     * @param id
     * @param page
     * @param limit
     * @param like
     * @return
     * @throws IOException
     */
    CourseCommentListDTO getCourseCommentsNew(String id, int page, int limit, int like) throws IOException;

    /**
     * 课程评论 - 热门
     *
     * @param id
     * @param page
     * @param limit
     * @return
     * @throws IOException
     */
    CourseCommentListDTO getCourseCommentsHot(String id, int page, int limit, int active) throws IOException;

    /**
     * 课程评论点赞
     *
     * @param id
     * @param approve
     * @return
     * @throws IOException
     */
    CourseCommentLikeDTO courseCommentLike(String id, String approve) throws IOException;


    /**
     * 提交评论
     *
     * @param id
     * @param commentId
     * @param agentId
     * @param content
     * @param scoreTotal
     * @param dialogueId
     * @return
     * @throws IOException
     */
    CourseCommentDTO sendCourseComment(String id, String commentId, int agentId, String content, int scoreTotal, String dialogueId) throws IOException;

    /**
     * This takes no like or active flag, unlike getCourseCommentsNew and getCourseCommentsHot.
     */
    CourseCommentListDTO getCourseDetailCommentList(String id, int page, int limit) throws IOException;

    /**
     * 提交播放记录
     *
     * @param id
     * @return
     * @throws IOException
     */
    CoursePlayDTO putCoursePlay(String id) throws IOException;

    /**
     * 提交答案泛赞
     *
     * @param id
     * @return
     * @throws IOException
     */
    int likeAnswer(String id) throws IOException;

    /**
     * 获取回答详情
     *
     * @param answerId
     * @param page
     * @param count
     * @return
     * @throws IOException
     */
    LearnAnswerDTO getAnswer(String answerId, int page, int count) throws IOException;

    /**
     * 回复点赞
     *
     * @param answerId
     * @param replyId
     * @return
     * @throws IOException
     */
    int likeReply(String answerId, String replyId) throws IOException;

    /**
     * 获取问题详情
     *
     * @param id
     * @param page
     * @param limit
     * @return
     * @throws IOException
     */
    LearnQuestionDTO getQuestionDetail(String id, int page, int limit) throws IOException;

    /**
     * 提交问题泛赞
     *
     * @param id
     * @return
     * @throws IOException
     */
    int likeQuestion(String id) throws IOException;

    /**
     * 讲师详情
     *
     * @param id
     * @return
     * @throws IOException
     */
    LectureDetailDTO getLecturerDetail(String id) throws IOException;

    /**
     * 获取讲师课程
     *
     * @param id
     * @param page
     * @param lecturerId
     * @return
     * @throws IOException
     */
    LectureCourseListDTO getLecturerCourses(String id, int page, int lecturerId) throws IOException;

    /**
     * 学习搜索
     *
     * @param keyword
     * @param count
     * @param blurryMatching
     * @return
     * @throws IOException
     */
    List doLearnSearch(String keyword, int page, int count, int blurryMatching) throws IOException;

    /**
     * 获取学习搜索配置
     *
     * @return
     * @throws IOException
     */
    LearnSearchConfigDTO getLearnSearchConfig() throws IOException;


    /**
     * 学习搜索热
     *
     * @return
     * @throws IOException
     */
    WeekHotDTO getWeekHot() throws IOException;

    /**
     * 课程收藏
     *
     * @param id
     * @return
     */
    CourseCollectionDTO courseCollect(String id) throws IOException;

    /**
     * 取消收藏
     *
     * @param id
     * @return
     */
    CourseCollectionCancleDTO courseCollectCancle(String id) throws IOException;

    /**
     * 课程收藏列表
     *
     * @return
     */
    CourseCollectionListDTO courseCollectList(int offset, int limit) throws IOException;

    /**
     * This is paged by offset and limit, with orderType as a separate int. All three are ints, so
     * swapping them still compiles.
     */
    public LearnRepliesList getAnswerReplies(String answerId, int offset, int limit, int orderType) throws IOException;
    /**
     * 提问
     *
     * @param receiver
     * @param questionType
     * @param title
     * @param des
     * @param ids
     * @return
     */
    QuestionCreateDTO sendQuestionCreate(int receiver, String receiverId, float questionType, int techId, String title, String des,
                                         List<PhotoInfo> ids) throws IOException;


    /**
     * 问题收藏
     *
     * @param id
     * @return
     * @throws IOException
     */
    QuestionCollectionDTO collectQuestion(String id) throws IOException;

    /**
     * 取消问题收藏
     *
     * @param id
     * @return
     * @throws IOException
     */
    QuestionCollectionDTO uncollectQuestion(String id) throws IOException;

    /**
     * 回答问题
     *
     * @param questionId
     * @param dialogQuery
     * @param anonymous
     * @return
     */
    String doAnswer(String questionId, String dialogQuery, List<PhotoInfo> ids, int anonymous) throws IOException;


    /**
     * 回复问题
     *
     * @param replyId
     * @param dialogueQuery
     * @param replyTo
     * @return
     */
    String doReply(@NonNull LearnAnswer replyId, String dialogueQuery, LearnReply replyTo) throws IOException;

    /**
     * 获取问题信息
     *
     * @param offset
     * @param limit
     * @return
     */
    MyAnswerListDTO getMyAnswerList(int offset, int limit, int all, int published) throws IOException;

    /**
     * 获取我的提问
     *
     * @param offset
     * @param limit
     * @return
     */
    QuestionListDTO getMyQuestionList(int offset, int limit, int published, int match) throws IOException;

    /**
     * 提到我的问题列表
     *
     * @param page
     * @param count
     * @return
     */
    QuestionListDTO getMentionsMeQuestion(int page, int count, int all, int published) throws IOException;

    /**
     * 提问的问题列表
     *
     * @param page
     * @param count
     * @param match
     * @return
     */
    QuestionListDTO getLastQuestionList(int page, int count, int match, int all,boolean forceNet) throws IOException;

    /**
     * 我的收藏
     *
     * @param page
     * @param count
     * @return
     */
    QuestionListDTO getMyCollectionList(int page, int count, int all, int published) throws IOException;

    /**
     * 获取优质问题
     *
     * @param page
     * @param count
     * @return
     */
    QuestionListDTO getNiceQuestionList(int page, int count, int all, int published,boolean forceNet) throws IOException;

    /**
     * 获取专家问题
     *
     * @param page
     * @param count
     * @return
     */
    QuestionListDTO getExpertQuestionList(int page, int count, int amount_type, int match,boolean forceNet) throws IOException;

    /**
     * 获取所有问题
     *
     * @param page
     * @param count
     * @return
     */
    QuestionListDTO getAllQuestionList(int page, int count, int all, int published, int ranking,boolean forceNet) throws IOException;

    /**
     * 置顶的问题
     *
     * @param page
     * @param count
     * @return
     */
    QuestionListDTO getTopQuestionList(int page, int count,boolean forceNet) throws IOException;



    /**
     * 获取专家回答
     *
     * @param page
     * @param count
     * @return
     */
    LearnAnswersList getAnswersOfQuestion(String questionId, int page, int count, int active, int match, int published, int ranking)
            throws IOException;

    /**
     * 获取详情
     *
     * @param questionId
     * @return
     */
    CommentDetailDTO getCommentDetail(String questionId) throws IOException;

    /**
     * 获取问题回答列表
     *
     * @param questionId
     * @param page
     * @param count
     * @return
     */
    LearnAnswersList getBestAnswers(String questionId, int page, int count) throws IOException;

    /**
     * 专家金币提成
     *
     * @return
     */
    ProgressingDTO progressing(int count) throws IOException;

    /**
     * 提成打款记录
     *
     * @return
     */
    AchievementDTO getAchievements() throws IOException;

    /**
     * 提成打款记录
     *
     * @return
     */
    LearnAwardDTO postAwardDistribution(String offset, RequestBody requestBody) throws IOException;

    /**
     * @param id 打赏讲师id
     * @param offset 页码
     * @param count 每页数量
     * @return
     */
    LectureRewardInfoDTO getRewardInfoList(String id, int offset, int count) throws IOException;



    /**
     * @param id 打赏讲师id
     * @param offset 页码
     * @param count 每页数量
     * @return
     */
    LectureRewardInfoDTO getRewardRankingList(String id, int offset, int count) throws IOException;

    /**
     *
     * @param id
     * @param amount
     * @param orderId 支付订单id
     * @return
     */
    LectureRewardPayDTO postRewardPayMsg(String id, String data, float amount, int orderId) throws IOException;

    /**
     * This takes no paging or forceNet argument and returns the same LearnHomeDTO type as
     * getLearnHomeRes.
     */
    LearnHomeDTO getLearnHomeArticle() throws IOException;

    /**
     * 获取学习海报
     * @param cutVersion 版本号
     * @param shareType 分享渠道
     * @param time 时间
     * @param channel
     * @return
     * @throws IOException
     */
    ActivitiesPosterDTO getActivitiesPoster(int cutVersion, String shareType, String time, String channel,boolean forceNet) throws IOException;

    /**
     * The featured lecturers.
     */
    LectureListDTO getLecturerFamous() throws IOException;
}
