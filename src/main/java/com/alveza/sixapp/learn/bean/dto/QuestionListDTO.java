/*
 * Gson response model for a page of questions, with five static readers that rebuild it from JSON
 * strings kept in the local cache table. Each reader fetches one cache key through the
 * DatabaseManager instance and returns null when the stored string is empty. Otherwise it parses
 * the string with GsonUtils and returns the result, or null when parsing gives null. Only the
 * all-questions reader varies its key, by appending a course id; the other four use fixed keys.
 * The readers keep no state of their own, so they can be called in any order.
 */
package com.alveza.sixapp.learn.bean.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.base.util.GsonUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.learn.bean.Question;
import com.alveza.sixapp.store.DatabaseManager;

import java.util.List;

public class QuestionListDTO extends BaseResponse {
    /**
     * Payload under "data": advertisement strings, the question list and a system_time value. Any
     * field absent from the JSON keeps its Java default.
     */
    public class Data {
        @SerializedName("advertisements") public String[] advertisements;
        @SerializedName("questions") public List<Question> questions;
        /**
         * Primitive long, so a missing system_time reads as 0 rather than null.
         */
        @SerializedName("system_time") public long systemTime;
    }

    @SerializedName("data") public Data data;

    /**
     * The course id is appended with no separator, so id 12 reads key "learn_all_question12" and
     * id 3 reads "learn_all_question3". Each course has its own cache entry.
     */
    public static QuestionListDTO getLearnAllQuestionsByCache(int questionCourseId) {
        String response = DatabaseManager.getInstance()
                .getCacheDao()
                .getCache("learn_all_question" + questionCourseId, false);
        // An empty cache hit returns null without parsing.
        if (StringUtils.isEmpty(response)) {
            return null;
        }

        QuestionListDTO dto = GsonUtils.fromJson(response, QuestionListDTO.class);
        if (dto != null) {
            return dto;
        }

        return null;
    }

    public static QuestionListDTO getLearnLastQuestionsByCache() {
        String response = DatabaseManager.getInstance()
                .getCacheDao()
                .getCache("learn_last_question", false);
        if (StringUtils.isEmpty(response)) {
            return null;
        }

        QuestionListDTO dto = GsonUtils.fromJson(response, QuestionListDTO.class);
        if (dto != null) {
            return dto;
        }

        return null;
    }

    public static QuestionListDTO getLearnMyQuestionsByCache() {
        String response = DatabaseManager.getInstance()
                .getCacheDao()
                .getCache("learn_my_question", false);
        if (StringUtils.isEmpty(response)) {
            return null;
        }

        QuestionListDTO dto = GsonUtils.fromJson(response, QuestionListDTO.class);
        if (dto != null) {
            return dto;
        }

        return null;
    }

    public static QuestionListDTO getLearnNiceQuestionsByCache() {
        String response = DatabaseManager.getInstance()
                .getCacheDao()
                .getCache("learn_nice_question", false);
        if (StringUtils.isEmpty(response)) {
            return null;
        }

        QuestionListDTO dto = GsonUtils.fromJson(response, QuestionListDTO.class);
        if (dto != null) {
            return dto;
        }

        return null;
    }

    public static QuestionListDTO getLearnTopQuestionsByCache() {
        String response = DatabaseManager.getInstance()
                .getCacheDao()
                .getCache("learn_top_question", false);
        if (StringUtils.isEmpty(response)) {
            return null;
        }

        QuestionListDTO dto = GsonUtils.fromJson(response, QuestionListDTO.class);
        if (dto != null) {
            return dto;
        }

        return null;
    }
}
