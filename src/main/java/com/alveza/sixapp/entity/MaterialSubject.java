/*
 * Material subject as parsed by Gson, plus two client-only flags with no SerializedName that the
 * app sets itself.
 */
package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;

public class MaterialSubject {

    /**
     * Subject and material type codes share the values 1 and 2; -1, 3 and 4 are further subject
     * kinds.
     */
    public static final int TYPE_SUBJECT_POSTER = 1;
    public static final int TYPE_SUBJECT_PROMOTION = 2;

    public static final int TYPE_MATERIAL_POSTER = 1;
    public static final int TYPE_MATERIAL_PROMOTION = 2;

    public static final int TYPE_SUBJECT_NONE = -1;
    public static final int TYPE_SUBJECT_MULTIPLE_NORMAL = 3;
    public static final int TYPE_SUBJECT_MULTIPLE_TAG = 4;


    //(特殊数据)IsExposure
    public boolean isExposure;

    /**
     * Boxed Integer, so an absent id stays null rather than 0; the two-argument constructor also
     * leaves it null.
     */
    @SerializedName("material_subject_id")
    public Integer materialSubjectId;
    @SerializedName("type")
    public int type;
    @SerializedName("read_num")
    public int readNum;
    @SerializedName("title")
    public String title;
    @SerializedName("introduction")
    public String introduction;
    @SerializedName("background_url")
    public String backgroundUrl;

    //(特殊数据)SubjectAllInner
    public boolean isAllInner;

    /**
     * Builds a local entry with only the all-inner flag and title set; every parsed field keeps
     * its default.
     */
    public MaterialSubject(boolean allInner, String title) {
        this.isAllInner = allInner;
        this.title = title;
    }
}
