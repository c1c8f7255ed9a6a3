/*
 * Implements the learn-section data store on top of the inherited Store helpers. Each method
 * builds a LearnService proxy with API.create, runs the call synchronously with execute() on the
 * calling thread, and turns the Retrofit Response into a DTO, a payload or an int. Most results
 * pass through an inherited getResponse overload. The longer form takes the DTO class, two
 * booleans (the first is often page == 1) and a key string; list methods with a fromCache or
 * isCache flag hand it a null response instead of calling the network. A few methods reshape data:
 * they map search hits, flatten grouped home articles, stamp page and limit, decrypt phone fields,
 * mark top questions, or post an EventBus event after a collect change.
 */
package com.alveza.sixapp.data.imp;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alveza.base.util.DESEncryptUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.data.Store;
import com.alveza.sixapp.data.net.API;
import com.alveza.sixapp.data.net.LearnService;
import com.alveza.sixapp.domain.store.LearnStore;
import com.alveza.sixapp.entity.PhotoInfo;
import com.alveza.sixapp.learn.bean.AnswerResponse;
import com.alveza.sixapp.learn.bean.LearnAnswer;
import com.alveza.sixapp.learn.bean.LearnAnswersList;
import com.alveza.sixapp.learn.bean.LearnArticle;
import com.alveza.sixapp.learn.bean.LearnArticleTitle;
import com.alveza.sixapp.learn.bean.LearnColumnDetail;
import com.alveza.sixapp.learn.bean.LearnRepliesList;
import com.alveza.sixapp.learn.bean.LearnReply;
import com.alveza.sixapp.learn.bean.LearnRes;
import com.alveza.sixapp.learn.bean.LearnSearchResult;
import com.alveza.sixapp.learn.bean.LikeResponse;
import com.alveza.sixapp.learn.bean.Question;
import com.alveza.sixapp.learn.bean.ReplyResponse;
import com.alveza.sixapp.learn.bean.Result;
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
import com.alveza.sixapp.learn.bean.dto.LearnHomeArticle;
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
import com.alveza.sixapp.learn.event.ViewDealEvent;
import com.alveza.sixapp.util.BitmapUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Declares no fields of its own. Every method creates a fresh service proxy with API.create, so
 * calls share no state here beyond whatever Store and API keep.
 */
public class LearnStoreImp extends Store implements LearnStore {

    /**
     * Turns raw search hits into one mixed list. Type 2 becomes a Question, type 3 becomes a
     * LearnArticle, and any other type is dropped. It returns null, not an empty list, when the
     * response, its body or its data is null or empty. The list is raw, so callers must test each
     * element with instanceof. Positions come from the server list, so dropped hits leave gaps:
     * for types [3, 5, 2], the article gets sensorPosition 0 and the question gets index 2.
     */
    private List getDataList(Response<LearnSearchResultDTO> responseData) {
        List list = null;
        if (responseData != null && responseData.body() != null) {
            List<LearnSearchResult> dataList = responseData.body().data;
            if (dataList != null && !dataList.isEmpty()) {
                list = new ArrayList();
                for (int i = 0; i < dataList.size(); i++) {
                    LearnSearchResult learnSearchResult = dataList.get(i);
                    if (learnSearchResult.getType() == 2) {
                        Question question = new Question();
                        question.id = learnSearchResult.getId();
                        // A search hit carries a single time value, so createdTime and updatedTime
                        // both receive it.
                        question.createdTime = learnSearchResult.getTime();
                        question.updatedTime = learnSearchResult.getTime();
                        question.userImg = learnSearchResult.getImg();
                        question.userName = learnSearchResult.getUserName();
                        question.content = learnSearchResult.getTitle();
                        question.totalLikeSum = learnSearchResult.getLikeNum();
                        question.answerSum = learnSearchResult.getCount();
                        question.essence = learnSearchResult.getEssence();
                        question.index = i;
                        // Double.valueOf throws NumberFormatException for non-numeric text and
                        // NullPointerException for null. Catching Exception covers both, so one
                        // bad hit never aborts the whole mapping.
                        try {
                            question.reward = Double.valueOf(learnSearchResult.getReward());
                        } catch (Exception e) {
                            // reward stays unset when it is not a number
                        }

                        // A best answer is attached only when the hit has a non-empty dynamic
                        // description. Otherwise bestAnswer keeps whatever value a new Question
                        // starts with.
                        if (!TextUtils.isEmpty(learnSearchResult.getDynamicDescr())) {
                            Question.BestAnswer bestAnswer = new Question.BestAnswer();
                            bestAnswer.content = learnSearchResult.getDynamicDescr();
                            bestAnswer.userImg = learnSearchResult.getDynamicUserImg();
                            bestAnswer.userName = learnSearchResult.getDynamicUserName();
                            question.bestAnswer = bestAnswer;
                        }
                        list.add(question);
                    } else if (learnSearchResult.getType() == 3) {
                        LearnArticle learnArticle = new LearnArticle();
                        learnArticle.setId(learnSearchResult.getId());
                        learnArticle.setTitle(learnSearchResult.getTitle());
                        learnArticle.setSearchTag(learnSearchResult.getLabelList());
                        learnArticle.setTime(learnSearchResult.getCreateTime());
                        learnArticle.setShareNum(learnSearchResult.getShareNum());
                        learnArticle.setReadNum(learnSearchResult.getCount());
                        learnArticle.setLink(learnSearchResult.getResourceUrl());
                        // The position is the index in the server's list, so it stays consistent
                        // with the question index used in the other branch.
                        learnArticle.sensorPosition = i;
                        list.add(learnArticle);
                    }
                }
            }
        }

        return list;


    }

    /**
     * The null media type sends the text as a part with no Content-Type of its own. The multipart
     * text fields in sendQuestionCreate and doAnswer are built this way.
     */
    private RequestBody toRequestBody(String value) {
        return RequestBody.create(null, value);
    }

    @Override
    public LearnArticleDTO getLearnArticles(int page, int limit) throws IOException {
        Call<LearnArticleDTO> call = API.create(LearnService.class)
                .getLearnArticles(page, limit);
        // The first boolean is true only for page 1, and the key is the fixed string
        // "getLearnArticles" whatever the page.
        return getResponse(call.execute(), LearnArticleDTO.class, page == 1, false, "getLearnArticles");
    }

    @Override
    public LearnHomeDTO getLearnHomeArticle() throws IOException {
        // Flattens the grouped home articles into one LearnRes list. A group adds a title entry
        // only when both icon and name are non-empty, followed by one entry per article. Example:
        // group "Hot" with an icon and two articles, then an unnamed group with one article, gives
        // [title Hot, article(0, Hot), article(1, Hot), article(0, null)]. Returns null when the
        // DTO or its data is null.
        Call<LearnHomeArticleDTO> call = API.create(LearnService.class).getLearnHomeArticle();
        LearnHomeArticleDTO articleDTO = getResponse(call.execute());
        if (articleDTO != null && articleDTO.data != null) {
            List<LearnHomeArticle> articleList = articleDTO.data;
            LearnHomeDTO learnDTO = new LearnHomeDTO();
            for (LearnHomeArticle learnArticle : articleList) {
                // sensorType is reset for every group, so articles of a group without a title get
                // null rather than the previous group's name.
                String sensorType = null;
                if (StringUtils.isNotEmpty(learnArticle.icon) && StringUtils.isNotEmpty(learnArticle.name)) {
                    LearnRes learnRes = new LearnRes();
                    LearnArticleTitle learnArticleTitle = new LearnArticleTitle();
                    learnArticleTitle.icon = learnArticle.icon;
                    learnArticleTitle.name = learnArticle.name;
                    learnArticleTitle.linkUrl = learnArticle.linkUrl;
                    learnArticleTitle.sceneType = learnArticle.sceneType;
                    learnRes.title = learnArticleTitle;
                    learnDTO.addData(learnRes);
                    sensorType = learnArticle.name;
                }

                // The position counter restarts at 0 in each group, so sensorPosition is relative
                // to the group, not to the flattened list.
                int i = 0;
                for (LearnArticle learnArticle1 : learnArticle.list) {
                    LearnRes learnRes = new LearnRes();
                    learnRes.article = learnArticle1;
                    learnArticle1.sensorPosition = i;
                    learnArticle1.sensorType = sensorType;
                    learnDTO.addData(learnRes);
                    i++;
                }
            }
            return learnDTO;
        }
        return null;
    }

    @Override
    public LearnHonerDTO getLearnHoner() throws IOException {
        Call<LearnHonerDTO> call = API.create(LearnService.class).getLearnHoner();
        return getResponse(call.execute());
    }

    @Override
    public LearnCategoryDTO getLearnCategory() throws IOException {
        Call<LearnCategoryDTO> call = API.create(LearnService.class).getLearnCategory();
        // Passes true as the first boolean on every call, with the constant key
        // "learn_category_cache".
        return getResponse(call.execute(), LearnCategoryDTO.class, true, false, "learn_category_cache");
    }

    @Override
    public LearnColumnsDTO getColumns(int page, int limit, int categoryId) throws IOException {
        Call<LearnColumnsDTO> call = API.create(LearnService.class).getColumns(page, limit, categoryId);
        Response<LearnColumnsDTO> response = call.execute();
        // Only page 1 uses the key form, and the key carries the category, so categoryId 7 gives
        // "learn_all_columns7". Later pages go through plain getResponse with no key.
        if (page == 1) {
            return getResponse(response, LearnColumnsDTO.class, true, false,
                    "learn_all_columns" + categoryId);
        } else {
            return getResponse(response);

        }
    }

    @Override
    public LearnColumnsDTO getLearnIndexColumns(boolean isCache) throws IOException {
        // With isCache true no request is made; a null response is passed together with the key,
        // so the result can only come from what the helper holds for that key. With isCache false
        // the request runs first.
        return getResponse(!isCache ? API.create(LearnService.class).getLearnIndexColumns().execute() : null,
                LearnColumnsDTO.class, true, false, "learn_top_cloums_cache");
    }

    @Override
    public LearnColumnsDTO getRecommendColumns(int page, int limit) throws IOException {
        Call<LearnColumnsDTO> call = API.create(LearnService.class).getRecommendColumns(page, limit);
        Response<LearnColumnsDTO> response = call.execute();

        // Unlike getColumns, every page uses the same key and a true first boolean.
        return getResponse(response, LearnColumnsDTO.class, true, false, "learn_recommend_columns");

    }

    @Override
    public LearnColumnsDTO getColumnsOfLecturer(String id, int page, int limit) throws IOException {
        Call<LearnColumnsDTO> call = API.create(LearnService.class).getColumnsOfLecturer(id, page, limit);
        // Stamps the requested page and limit onto the DTO so a pager can tell which slice it
        // holds. Returns null when getResponse yields null.
        LearnColumnsDTO dto = getResponse(call.execute());
        if (dto != null) {
            dto.page = page;
            dto.limit = limit;
            return dto;
        }
        return null;
    }

    @Override
    public LearnColumnsDTO getMyColumns(int page, int limit) throws IOException {
        Call<LearnColumnsDTO> call = API.create(LearnService.class).getMyColumns(page, limit);
        // Same page and limit stamping as getColumnsOfLecturer.
        LearnColumnsDTO dto = getResponse(call.execute());
        if (dto != null) {
            dto.page = page;
            dto.limit = limit;
            return dto;
        }
        return null;

    }

    /**
     * Returns the server's result code from body.result.result. It returns 0 when the HTTP status
     * is not successful, the body is null or result is null, so a 0 cannot be told apart from a
     * failed request.
     */
    @Override
    public int doColumnSubscription(String id) throws IOException {
        Call<LearnColumnSubscriptionDTO> call = API.create(LearnService.class).doColumnSubscription(id);
        Response<LearnColumnSubscriptionDTO> response = call.execute();
        if (response.body() != null && response.isSuccessful() && response.body() != null
                && response.body().result != null) {
            return response.body().result.result;
        }
        return 0;
    }

    @Override
    public int cancelColumnSubscription(String id) throws IOException {
        // Mirrors doColumnSubscription: the server's result code, or 0 on any missing piece or
        // unsuccessful status.
        Call<LearnColumnSubscriptionDTO> call = API.create(LearnService.class).cancelColumnSubscription(id);
        Response<LearnColumnSubscriptionDTO> response = call.execute();
        if (response.body() != null && response.isSuccessful() && response.body() != null
                && response.body().result != null) {
            return response.body().result.result;
        }
        return 0;
    }

    @Override
    public LearnColumnDetail getColumnDetail(String id) throws IOException {
        // Unwraps only the data payload, dropping the envelope; null when getResponse gives
        // nothing.
        Call<LearnColumnDetailDTO> call = API.create(LearnService.class).getColumnDetail(id);
        LearnColumnDetailDTO response = getResponse(call.execute());
        if (response != null) {
            return response.data;
        }
        return null;
    }

    @Override
    public CourseListDTO getColumnCourseList(String id, int page, int limit) throws IOException {
        Call<CourseListDTO> call = API.create(LearnService.class).getColumnCourseList(id, page, limit);
        CourseListDTO response = getResponse(call.execute());
        if (response != null) {
            response.page = page;
            response.limit = limit;
            return response;
        }
        return null;
    }


    @Override
    public LearnQuestionDTO getQuestionDetail(String id, int page, int limit) throws IOException {
        Call<LearnQuestionDTO> call = API.create(LearnService.class).getQuestionDetail(id, page, limit);
        return getResponse(call.execute());
    }

    @Override
    public LearnAnswersList getAnswersOfQuestion(String questionId, int type, int status, int page,
                                                 int limit, int order, int desc) throws IOException {
        Call<LearnAnswersDTO> call = API.create(LearnService.class).getAllAnswers(questionId, type, status, page,
                limit, order, desc);
        // Returns the inner list only when the DTO, its data and its answers are all non-null.
        // decryptPhone runs before the list is handed out, and the requested limit and page are
        // stamped on it for paging.
        LearnAnswersDTO answersDTO = getResponse(call.execute());

        if (answersDTO != null && answersDTO.data != null && answersDTO.data.answers != null) {
            answersDTO.decryptPhone();
            LearnAnswersList answersList = answersDTO.data;
            answersList.limit = limit;
            answersList.page = page;
            return answersList;
        }
        return null;
    }

    @Override
    public LearnAnswersList getBestAnswers(String questionId, int page, int limit) throws IOException {
        Call<LearnAnswersDTO> call = API.create(LearnService.class).getBestAnswers(questionId, page, limit);
        // Reads the body directly instead of going through getResponse and does not check
        // isSuccessful. A non-2xx response has a null body in Retrofit, so that case returns null.
        // data may itself be null even when the DTO exists.
        LearnAnswersDTO answersDTO = call.execute().body();
        if (answersDTO != null) {
            answersDTO.decryptPhone();
            return answersDTO.data;
        }
        return null;
    }

    @Override
    public String doReply(@NonNull LearnAnswer answer, String content, LearnReply reply) throws IOException {
        // When replying to a reply, the target id, ssoid and name come from that reply. Otherwise
        // the answer's author is the target and the at-id is the empty string. answer.id fills two
        // request fields, and a new random UUID is generated per call, so a retry sends a
        // different value.
        String at  = reply != null ? reply.id : "";
        long atUser = reply != null ? reply.ssoid : answer.ssoid;
        String atName  = reply != null ? reply.userName : answer.userName;
        Call<ReplyResponse> call = API.create(LearnService.class).doReply(UUID.randomUUID().toString(),
                        answer.id, answer.id, content, at, atUser, atName);
        Response<ReplyResponse> response = call.execute();

        // Outcomes: data is returned when retCode starts with "2" and data is non-null. A retCode
        // in any other case becomes IOException(retCode), so "200" with null data still throws. An
        // empty retCode gives IOException(msg). A failed HTTP status gives
        // IOException(response.message()).
        if(response != null) {
            if (response.isSuccessful()) {
                ReplyResponse replyResponse = response.body();
                if (replyResponse != null && replyResponse.data != null &&
                        StringUtils.isNotEmpty(replyResponse.retCode) && replyResponse.retCode.startsWith("2")) {
                    return replyResponse.data;
                } else if (replyResponse != null && StringUtils.isNotEmpty(replyResponse.retCode)) {
                    throw new IOException(replyResponse.retCode);
                } else if (replyResponse != null) {
                    throw new IOException(replyResponse.msg);
                }
            } else {
                throw new IOException(response.message());
            }
        } else {
            throw new IOException();
        }

        // Reached only when the HTTP status succeeded but the body was null.
        return null;
    }

    @Override
    public QuestionCreateDTO sendQuestionCreate(int channel, String title, float reward, int type, String coachId, String coachName, List<PhotoInfo> photos) throws IOException {
        Map<String, RequestBody> map = new HashMap<>();
        // Only type 2 sends channel and the caller's reward. The reward is a float, so 5 is sent
        // as "5.0". Every other type sends reward "0" and no channel.
        if (type == 2) {
            map.put("channel", toRequestBody(channel + ""));
            map.put("reward", toRequestBody(reward + ""));
        } else {
            map.put("reward", toRequestBody("0"));
        }

        // Content is omitted entirely when the title is null or empty.
        if (StringUtils.isNotEmpty(title)) {
            map.put("content", toRequestBody(title));
        }
        map.put("type", toRequestBody(type + ""));

        // Coach fields are sent only as a pair; if either is empty, neither is added.
        if(!TextUtils.isEmpty(coachId)&&!TextUtils.isEmpty(coachName)) {
            map.put("coach_id", toRequestBody(coachId));
            map.put("coach_name", toRequestBody(coachName));
        }

        // Each photo with a path is compressed through BitmapUtils before upload, and photos whose
        // compression returns null are skipped. Part names use the index in the photo list, so [a,
        // null, c] yields "files0" and "files2".
        List<MultipartBody.Part> parts = new ArrayList<>();
        MediaType MEDIA_TYPE_OCTET_STREAM = MediaType.parse("application/octet-stream");
        if (photos != null && !photos.isEmpty()) {
            for (int i = 0; i < photos.size(); i++) {
                PhotoInfo photo = photos.get(i);
                if (photo != null && !StringUtils.isEmpty(photo.getAbsolutePath())) {
                    File file = BitmapUtils.saveCompressedImage(photo.getAbsolutePath(), 1080, 70);
                    if (file != null) {
                        RequestBody fileRequest = RequestBody.create(MEDIA_TYPE_OCTET_STREAM, file);
                        parts.add(MultipartBody.Part.createFormData("files" + i, file.getName(), fileRequest));
                    }
                }
            }
        }

        // An empty part list is sent as null rather than an empty list. A fresh UUID goes along
        // with every request.
        Response<QuestionCreateDTO> response = API.create(LearnService.class).questionCreate(UUID.randomUUID().toString(), map,
                parts.isEmpty() ? null : parts).execute();
        return getResponse(response);
    }

    @Override
    public String doAnswer(String questionId, String title, List<PhotoInfo> photos, int isPublicPhone) throws IOException {
        // show_phone carries the caller's int as text. question_id and content are always added,
        // unlike the optional fields in sendQuestionCreate.
        Map<String, RequestBody> map = new HashMap<>();
        map.put("question_id", toRequestBody(questionId));
        map.put("content", toRequestBody(title));
        map.put("show_phone", toRequestBody(isPublicPhone + ""));

        List<MultipartBody.Part> parts = new ArrayList<>();
        MediaType MEDIA_TYPE_OCTET_STREAM = MediaType.parse("application/octet-stream");
        // Same upload scheme as sendQuestionCreate: compressed files named "files" plus the photo
        // index, with skipped photos leaving gaps.
        if (photos != null && !photos.isEmpty()) {
            for (int i = 0; i < photos.size(); i++) {
                PhotoInfo photo = photos.get(i);
                if (photo != null && !StringUtils.isEmpty(photo.getAbsolutePath())) {
                    File file = BitmapUtils.saveCompressedImage(photo.getAbsolutePath(), 1080, 70);
                    if (file != null) {
                        RequestBody fileRequest = RequestBody.create(MEDIA_TYPE_OCTET_STREAM, file);
                        parts.add(MultipartBody.Part.createFormData("files" + i, file.getName(), fileRequest));
                    }
                }
            }
        }

        Response<AnswerResponse> response = API.create(LearnService.class).doAnswer(UUID.randomUUID().toString(),
                                        map, parts.isEmpty() ? null : parts).execute();

        // Like doReply, data is returned only for a "2"-prefixed retCode with non-null data, and
        // any other retCode is thrown. Unlike doReply, an unsuccessful HTTP status, or an empty
        // retCode with an empty msg, returns null instead of throwing.
        if (response != null && response.isSuccessful()) {
            AnswerResponse answerResponse = response.body();
            if (answerResponse != null && answerResponse.data != null &&
                    StringUtils.isNotEmpty(answerResponse.retCode) && answerResponse.retCode.startsWith("2")) {
                return answerResponse.data;
            } else if (answerResponse != null && StringUtils.isNotEmpty(answerResponse.retCode)) {
                throw new IOException(answerResponse.retCode);
            } else if (answerResponse != null && StringUtils.isNotEmpty(answerResponse.msg)) {
                throw new IOException(answerResponse.msg);
            }
        }

        return null;
    }

    @Override
    public QuestionListDTO getAllQuestionList(int category, int page, int limit, int status, int order, boolean fromCache) throws IOException {
        // fromCache skips the request and passes null. The key includes the category, for example
        // "learn_all_question3", and the first boolean is true only on page 1.
        Response<QuestionListDTO> response = !fromCache ? API.create(LearnService.class).getALLQuestionList(category,
                page, limit, status, order).execute() : null;
        return getResponse(response, QuestionListDTO.class, page == 1, false, "learn_all_question" + category);
    }

    @Override
    public QuestionListDTO getTopQuestionList(int page, int limit, boolean fromCache) throws IOException {
        Response<QuestionListDTO> response = !fromCache ? API.create(LearnService.class).getTopQuestionList(page,
                limit).execute() : null;
        // Every question returned is marked isTop, including those from the fromCache path with
        // its null response, so screens can style them without checking their source.
        QuestionListDTO questionListDTO = getResponse(response, QuestionListDTO.class, true, false, "learn_top_question");
        if (questionListDTO != null && questionListDTO.data != null && questionListDTO.data.questions != null) {
            for (Question question : questionListDTO.data.questions) {
                question.isTop = true;
            }
        }
        return questionListDTO;
    }

    @Override
    public QuestionListDTO getNiceQuestionList(int page, int limit, int category, int status,
                                               boolean fromCache) throws IOException {
        Response<QuestionListDTO> response = !fromCache ? API.create(LearnService.class).getNiceQuestionList(page,
                limit, category, status).execute() : null;
        // Page 1 uses the fixed key "learn_nice_question"; later pages use plain getResponse. With
        // fromCache true on a later page, plain getResponse receives null.
        if (page == 1) {
            return getResponse(response, QuestionListDTO.class, true, false, "learn_nice_question");
        }
        return getResponse(response);
    }

    @Override
    public MyAnswerListDTO getMyAnswerList(int page, int limit, int category, int status) throws IOException {
        Call<MyAnswerListDTO> call = API.create(LearnService.class).getMyAnswerList(page, limit, category, status);
        Response<MyAnswerListDTO> response = call.execute();
        // For page 1 both booleans are true here, as in the my-question, my-collection and
        // achievements calls. The public lists pass false as the second one.
        if (page == 1) {
            return getResponse(response, MyAnswerListDTO.class, true, true, "learn_my_answer");
        }
        return getResponse(response);
    }

    @Override
    public QuestionListDTO getMyQuestionList(int page, int limit, int category, int status) throws IOException {
        // Always hits the network, since there is no cache switch, and only page 1 uses the key
        // form.
        Response<QuestionListDTO> response = API.create(LearnService.class).getMyQuestionList(page,
                limit, category, status).execute();
        if (page == 1) {
            return getResponse(response, QuestionListDTO.class, true, true, "learn_my_question");
        }
        return getResponse(response);

    }

    @Override
    public QuestionListDTO getMyCollectionList(int page, int limit, int category, int status) throws IOException {
        // Same flow as getMyQuestionList with the key "learn_my_collection".
        Response<QuestionListDTO> response = API.create(LearnService.class).getMyCollectionList(page,
                limit, category, status).execute();
        if (page == 1) {
            return getResponse(response, QuestionListDTO.class, true, true, "learn_my_collection");
        }
        return getResponse(response);
    }

    @Override
    public QuestionListDTO getLastQuestionList(int page, int limit, int category, int status,
                                               boolean fromCache) throws IOException {
        // Same pattern as getNiceQuestionList: fromCache passes null, and page 1 takes the fixed
        // key.
        Response<QuestionListDTO> response = !fromCache ? API.create(LearnService.class).getLastQuestionList(page,
                limit, category, status).execute() : null;
        if (page == 1) {
            return getResponse(response, QuestionListDTO.class, true, false, "learn_last_question");
        }
        return getResponse(response);
    }

    @Override
    public QuestionListDTO getExpertQuestionList(int page, int limit, int category, int status,
                                                 boolean fromCache) throws IOException {
        // A single key for every page, with the first boolean true only on page 1.
        Response<QuestionListDTO> response = !fromCache ? API.create(LearnService.class).getExpertQuestionList(page,
                limit, category, status).execute() : null;
        return getResponse(response, QuestionListDTO.class, page == 1, false, "learn_expert_question");
    }

    @Override
    public QuestionCollectionDTO collectQuestion(String id) throws IOException {
        // Passes the collection DTO through untouched; unlike courseCollect, no event is posted.
        Call<QuestionCollectionDTO> call = API.create(LearnService.class).collectQuestion(id);
        return  getResponse(call.execute());
    }

    @Override
    public QuestionCollectionDTO uncollectQuestion(String id) throws IOException {
        Call<QuestionCollectionDTO> call = API.create(LearnService.class).uncollectQuestion(id);
        return  getResponse(call.execute());
    }

    @Override
    public QuestionListDTO getMentionsMeQuestion(int category, int status, int order, int orderType) throws IOException {
        // No page arguments; category, status, order and orderType go straight to the service.
        Call<QuestionListDTO> call = API.create(LearnService.class).getMentionsMeQuestion(category, status, order, orderType);
        return getResponse(call.execute());
    }

    @Override
    public int likeAnswer(String id) throws IOException {
        // Returns the like result code from data.result, or 0 when the status is unsuccessful or
        // the body or data is null.
        Call<LikeResponse>  call = API.create(LearnService.class).likeAnswer(id);
        Response<LikeResponse> response = call.execute();
        if (response != null && response.isSuccessful()) {
            LikeResponse likeResponse = response.body();
            if (likeResponse != null && likeResponse.data != null) {
                return likeResponse.data.result;
            }
        }
        return 0;
    }

    @Override
    public int likeReply(String id, String answer) throws IOException {
        // Sends both the reply id and its answer id; result handling is the same as likeAnswer.
        Call<LikeResponse>  call = API.create(LearnService.class).likeReply(id, answer);
        Response<LikeResponse> response = call.execute();
        if (response != null && response.isSuccessful()) {
            LikeResponse likeResponse = response.body();
            if (likeResponse != null && likeResponse.data != null) {
                return likeResponse.data.result;
            }
        }
        return 0;
    }

    @Override
    public int likeQuestion(String id) throws IOException {
        // Result handling is the same as likeAnswer.
        Call<LikeResponse>  call = API.create(LearnService.class).likeQuestion(id);
        Response<LikeResponse> response = call.execute();
        if (response != null && response.isSuccessful()) {
            LikeResponse likeResponse = response.body();
            if (likeResponse != null && likeResponse.data != null) {
                return likeResponse.data.result;
            }
        }
        return 0;
    }

    @Override
    public LearnAnswerDTO getAnswer(String id, int page, int limit) throws IOException {
        Call<LearnAnswerDTO> call = API.create(LearnService.class).getAnswer(id, page, limit);
        Response<LearnAnswerDTO> response = call.execute();
        // When getResponse gives a DTO with data, the phone on the answer held in the response
        // body is decrypted in place with DESEncryptUtils. A null phone is left alone.
        LearnAnswerDTO answerDTO = getResponse(response);
        if (answerDTO == null) return null;
        if (answerDTO != null && answerDTO.data != null) {
            LearnAnswer answer = response.body().data;
            if(answer.phone != null) {
                answer.phone = DESEncryptUtils.decrypt(answer.phone);
            }

        }
        return answerDTO;
    }

    @Override
    public LearnRepliesList getAnswerReplies(String id, int page, int limit, int desc) throws IOException {
        // Bypasses getResponse and reads the body directly. Only page is stamped on the list, not
        // limit, and it returns null when the body is null.
        Call<LearnRepliesDTO> call = API.create(LearnService.class).getAnswerReplies(id, page, limit, desc);
        Response<LearnRepliesDTO> responseData = call.execute();
        if (responseData != null && responseData.body() != null) {
            if (responseData.body().data != null) {
                responseData.body().data.page = page;
            }
            return responseData.body().data;
        }
        return null;
    }

    @Override
    public LearnSearchConfigDTO getLearnSearchConfig() throws IOException {
        // Passes the search configuration straight through getResponse.
        Call<LearnSearchConfigDTO> callData = API.create(LearnService.class).getLearnSearchConfig();
        Response<LearnSearchConfigDTO> responseData = callData.execute();
        return getResponse(responseData);
    }

    @Override
    public List doLearnSearch(String keyWord, int type, int page, int pageSize) throws IOException {
        // Results are mapped by getDataList, so the caller gets a raw list of Question and
        // LearnArticle objects, or null when nothing matched.
        Call<LearnSearchResultDTO> callData = API.create(LearnService.class).doLearnSearch(
                keyWord, type, page, pageSize);
        Response<LearnSearchResultDTO> response = callData.execute();
        return getDataList(response);

    }

    @Override
    public LearnHomeToolDTO getLearnHomeTool() throws IOException {
        Call<LearnHomeToolDTO> call = API.create(LearnService.class).getLearnHomeTools();
        return getResponse(call.execute());
    }

    @Override
    public CoachsDTO getCoachs(int page, int limit) throws IOException {
        Call<CoachsDTO> call = API.create(LearnService.class).getCoachs(page, limit);
        return getResponse(call.execute());
    }

    @Override
    public LearnHomeDTO getLearnHomeRes(int page, int limit, boolean isCache) throws IOException {
        // With isCache true no Call is built and a null response reaches getResponse. The first
        // boolean is true only for page 1, and the key is "learn_home".
        Call<LearnHomeDTO> call = !isCache ? API.create(LearnService.class).getLearnHomeRes(page, limit) : null;
        Response<LearnHomeDTO> response = call != null ? call.execute() : null;
        return getResponse(response, LearnHomeDTO.class, page == 1, false, "learn_home");
    }

    //发送评论
    @Override
    public CourseCommentDTO sendCourseComment(String courseId, String content, int atUser, String atName, int type, String replyId) throws IOException {
        Call<CourseCommentDTO> call;
        // Optional fields are added only when set: a non-empty atName, a non-zero atUser and a
        // non-empty replyId. A top-level comment with atUser 0 and empty strings sends just
        // content and type.
        Map<String, Object> params = new HashMap<>();
        params.put("content", content);
        params.put("type", type);
        if (StringUtils.isNotEmpty(atName)) {//回复的用户名
            params.put("origin_user_name", atName);
        }
        if (atUser != 0) {//回复的用户ID
            params.put("origin_user_id", atUser);
        }
        if (StringUtils.isNotEmpty(replyId)) {//回复的相关评论ID
            params.put("parent_id", replyId);
        }
        call = API.create(LearnService.class).courseComment(courseId, params);
        return getResponse(call.execute());
    }

    //获取讲师
    @Override
    public LectureDetailDTO getLecturerDetail(String id) throws IOException {
        // Passes the lecturer detail through getResponse.
        Call<LectureDetailDTO> call = API.create(LearnService.class).getLecturerDetail(id);
        Response<LectureDetailDTO> callData = call.execute();
        return getResponse(callData);
    }

    //获取讲师打赏列表
    @Override
    public LectureRewardInfoDTO getRewardInfoList(String id, int type, int page) throws IOException {
        // type and page go to the service in the same order as this method's parameters.
        Call<LectureRewardInfoDTO> call = API.create(LearnService.class).getRewardInfoList(id, type, page);
        Response<LectureRewardInfoDTO> callData = call.execute();
        return getResponse(callData);
    }

    //获取讲师排行榜
    @Override
    public LectureRewardInfoDTO getRewardRankingList(String id, int page, int limit) throws IOException {
        // id, page and limit are forwarded unchanged.
        Call<LectureRewardInfoDTO> call = API.create(LearnService.class).getRewardRankingList(id, page, limit);
        Response<LectureRewardInfoDTO> callData = call.execute();
        return getResponse(callData);
    }

    //获取讲师课程
    @Override
    public LectureCourseListDTO getLecturerCourses(String id, int type, int page) throws IOException {
        // Arguments go to the service as id, page, type, an order that differs from this method's
        // own (id, type, page). Any edit must keep each value mapped by name.
        Call<LectureCourseListDTO> call = API.create(LearnService.class).getLecturerCourses(id, page, type);
        Response<LectureCourseListDTO> callData = call.execute();
        return getResponse(callData);
    }

    //获取讲师列表
    @Override
    public LectureListDTO getAllLecturers(int limit, int page) throws IOException {
        // This method takes (limit, page) but calls the service with (page, limit). The first
        // boolean is true only on page 1.
        Call<LectureListDTO> call = API.create(LearnService.class).getAllLecturers(page, limit);
        Response<LectureListDTO> response = call.execute();
        return getResponse(response, LectureListDTO.class, page == 1, false, "learn_all_lecturers");
    }

    //获取每周热点
    @Override
    public WeekHotDTO getWeekHot() throws IOException {
        // Passes the weekly hot list through getResponse.
        Call<WeekHotDTO> call = API.create(LearnService.class).getWeekHot();
        return getResponse(call.execute());
    }


    @Override
    public CourseLikeDTO putCourseLike(String courseId, String courseSource) throws IOException {
        // Course id and source are forwarded unchanged.
        Call<CourseLikeDTO> call = API.create(LearnService.class).putCourseLike(courseId, courseSource);
        Response<CourseLikeDTO> callData = call.execute();
        return getResponse(callData);
    }

    @Override
    public ActivitiesPosterDTO getActivitiesPoster(int isForceUpdate, String areaName, String longitude, String latitude, boolean isFirstDay) throws IOException {
        // Forwards the force-update flag as an int and isFirstDay as a boolean, along with the
        // area name and the coordinates as strings.
        Call<ActivitiesPosterDTO> call = API.create(LearnService.class).getActivitiesPoster(isForceUpdate, areaName, longitude, latitude, isFirstDay);
        Response<ActivitiesPosterDTO> callData = call.execute();
        return getResponse(callData);
    }

    @Override
    public AchievementDTO getAchievements() throws IOException {
        Call<AchievementDTO> call = API.create(LearnService.class).getAchievements();
        // Always passes true for both booleans, with the constant key "learn_achievements".
        return getResponse(call.execute(), AchievementDTO.class, true, true, "learn_achievements");
    }

    //门槛进度查询
    @Override
    public ProgressingDTO progressing(int type) throws IOException {
        // type selects which progress is queried; the DTO passes through unchanged.
        Call<ProgressingDTO> call = API.create(LearnService.class).progressing(type);
        Response<ProgressingDTO> callData = call.execute();
        return getResponse(callData);
    }

    //获取课程详情
    @Override
    public CourseDetailDTO getCourseDetail(String id, String type) throws IOException {
        // Both the id and the type are strings here and are forwarded unchanged.
        Call<CourseDetailDTO> call = API.create(LearnService.class).getCourseDetail(id, type);
        Response<CourseDetailDTO> callData = call.execute();
        return getResponse(callData);
    }

    @Override
    public CoursePlayDTO putCoursePlay(String id) throws IOException {
        // Returns the play DTO for the course id as given by getResponse.
        Call<CoursePlayDTO> call = API.create(LearnService.class).putCoursePlay(id);
        Response<CoursePlayDTO> callData = call.execute();
        return getResponse(callData);
    }

    //获取评论(最热)
    @Override
    public CourseCommentListDTO getCourseCommentsHot(String id, int orderBy, int page, int categoryId) throws IOException {
        // Identical to getCourseCommentsNew. The order comes only from the orderBy value the
        // caller passes, and arguments go in as id, orderBy, categoryId, page.
        Call<CourseCommentListDTO> call = API.create(LearnService.class).getCourseComments(id, orderBy, categoryId, page);
        Response<CourseCommentListDTO> callData = call.execute();
        return getResponse(callData);
    }

    //获取评论(最新)
    @Override
    public CourseCommentListDTO getCourseCommentsNew(String id, int orderBy, int page, int categoryId) throws IOException {
        // Same request as getCourseCommentsHot; the caller's orderBy decides the sort.
        Call<CourseCommentListDTO> call = API.create(LearnService.class).getCourseComments(id, orderBy, categoryId, page);
        Response<CourseCommentListDTO> callData = call.execute();
        return getResponse(callData);
    }

    //获取评论(详情)
    @Override
    public CourseCommentListDTO getCourseDetailCommentList(String id,int page,int categoryId) throws IOException {
        // id, page and categoryId go through in this method's order.
        Call<CourseCommentListDTO> call = API.create(LearnService.class).getCourseDetailCommentList(id,page,categoryId);
        Response<CourseCommentListDTO> callData = call.execute();
        return getResponse(callData);
    }

    //课程收藏列表
    @Override
    public CourseCollectionListDTO courseCollectList(int limit, int page) throws IOException {
        // The first boolean is true only for page 1, and all pages share the key
        // "learn_course_collect".
        boolean isCache = page == 1;
        Call<CourseCollectionListDTO> call = API.create(LearnService.class).courseCollectList(page, limit);
        Response<CourseCollectionListDTO> response = call.execute();
        return getResponse(response, CourseCollectionListDTO.class, isCache, false, "learn_course_collect");
    }

    //课程收藏
    @Override
    public CourseCollectionDTO courseCollect(String id) throws IOException {
        // After a successful collect, meaning result.result is 1, a ViewDealEvent with code 1 is
        // posted on the default EventBus. The cancel path posts the identical event, so
        // subscribers learn that the state changed but not its direction.
        Call<CourseCollectionDTO> call = API.create(LearnService.class).courseCollect(id);
        Response<CourseCollectionDTO> callData = call.execute();
        CourseCollectionDTO data = getResponse(callData);
        if (data != null) {
            Result result = data.result;
            if (result != null && 1 == result.result) {
                // 课程状态更改通知
                EventBus.getDefault().post(new ViewDealEvent(1, "msg_course_collect_State_Change"));
            }
        }
        return data;
    }

    //课程取消收藏
    @Override
    public CourseCollectionCancleDTO courseCollectCancle(String id) throws IOException {
        Call<CourseCollectionCancleDTO> call = API.create(LearnService.class).courseCollectCancle(id);
        Response<CourseCollectionCancleDTO> callData = call.execute();
        // Mirrors courseCollect: the same event is posted only when result.result is 1, and the
        // DTO is returned either way.
        CourseCollectionCancleDTO data = getResponse(callData);
        if (data != null) {
            Result result = data.result;
            if (result != null && 1 == result.result) {
                // 课程状态更改通知
                EventBus.getDefault().post(new ViewDealEvent(1, "msg_course_collect_State_Change"));
            }
        }
        return data;
    }

    //全部课程列表
    @Override
    public CourseListDTO getAllCourses(int page, int limit) throws IOException {
        Call<CourseListDTO> call = API.create(LearnService.class).getAllCourses(page, limit);
        Response<CourseListDTO> callData = call.execute();
        // Unlike getCategoryCourses, the first boolean is true on every page and the key stays
        // constant.
        return getResponse(callData, CourseListDTO.class, true, false, "learn_all_course_cache");
    }

    @Override
    public CourseListDTO getCategoryCourses(String id, int limit, int page) throws IOException {
        Call<CourseListDTO> call = API.create(LearnService.class).getCategoryCourses(id, page, limit);
        Response<CourseListDTO> callData = call.execute();
        // The key embeds the category id, for example "learn_course_category_cache_12", and the
        // first boolean is true only on page 1. Parameters arrive as (id, limit, page) but go out
        // as (id, page, limit).
        return getResponse(callData, CourseListDTO.class, page == 1, false, "learn_course_category_cache_" + id);
    }

    //课程评论点赞
    @Override
    public CourseCommentLikeDTO courseCommentLike(String id, String type) throws IOException {
        // Comment id and like type are both strings and go straight to the service.
        Call<CourseCommentLikeDTO> call = API.create(LearnService.class).courseCommentLike(id, type);
        Response<CourseCommentLikeDTO> callData = call.execute();
        return getResponse(callData);
    }

    //奖励发放
    @Override
    public LearnAwardDTO postAwardDistribution(String id, RequestBody body) throws IOException {
        // The RequestBody is built by the caller and sent as is; this method adds no fields.
        Call<LearnAwardDTO> call = API.create(LearnService.class).postAwardDistribution(id, body);
        Response<LearnAwardDTO> callData = call.execute();
        return getResponse(callData);
    }

    @Override
    public CommentDetailDTO getCommentDetail(String id) throws IOException {
        Call<CommentDetailDTO> call = API.create(LearnService.class).getCommentDetail(id);
        // Passes the comment detail DTO through getResponse.
        return getResponse(call.execute());
    }

    //打赏支付信息
    @Override
    public LectureRewardPayDTO postRewardPayMsg(String id, String transactionId, float money, int type) throws IOException {
        // The payment id, transaction id, float amount and type are forwarded in one call without
        // checks.
        return getResponse(API.create(LearnService.class).postRewardPayMsg(id, transactionId, money, type).execute());
    }

    @Override
    public LectureListDTO getLecturerFamous() throws IOException {
        // Always hits the network, passing true as the first boolean, with the constant key
        // "learn_lecturer_famous_cache".
        Response<LectureListDTO> response = API.create(LearnService.class).getLecturerFamous().execute();
        return getResponse(response, LectureListDTO.class, true, false, "learn_lecturer_famous_cache");
    }
}
