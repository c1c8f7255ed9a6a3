/*
 * Gson response model for a list of lectures, with three static readers that rebuild it from JSON
 * kept in the local cache table. Each reader fetches one fixed key through the DatabaseManager
 * instance and returns null when the stored string is empty. Otherwise it returns what GsonUtils
 * parses, which may also be null.
 */
package com.alveza.sixapp.learn.bean.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.base.util.GsonUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.learn.bean.Lecture;
import com.alveza.sixapp.store.DatabaseManager;

import java.util.List;

public class LectureListDTO extends BaseResponse {
    /**
     * Filled from the JSON "data" array; stays null when the response has no such field.
     */
    @SerializedName("data") public List<Lecture> lectures;

    public static LectureListDTO getLearnLecturerAllByCache() {
        String response = DatabaseManager.getInstance()
                .getCacheDao()
                .getCache("learn_all_lecturers", false);
        // An empty cache entry returns early, so fromJson never sees blank input.
        if (StringUtils.isEmpty(response)) {
            return null;
        }

        LectureListDTO dto = GsonUtils.fromJson(response, LectureListDTO.class);
        // A null parse result is returned as null too, so callers must null-check either way.
        if (dto != null) {
            return dto;
        }

        return null;
    }

    public static LectureListDTO getLearnLecturerSubscribeByCache() {
        String response = DatabaseManager.getInstance()
                .getCacheDao()
                .getCache("learn_subscribe_lecturer", false);
        if (StringUtils.isEmpty(response)) {
            return null;
        }

        LectureListDTO dto = GsonUtils.fromJson(response, LectureListDTO.class);
        if (dto != null) {
            return dto;
        }

        return null;
    }

    public static LectureListDTO getLearnLecturerfamousByCache() {
        String response = DatabaseManager.getInstance()
                .getCacheDao()
                .getCache("learn_lecturer_famous_cache", false);
        if (StringUtils.isEmpty(response)) {
            return null;
        }

        LectureListDTO dto = GsonUtils.fromJson(response, LectureListDTO.class);
        if (dto != null) {
            return dto;
        }

        return null;
    }
}
