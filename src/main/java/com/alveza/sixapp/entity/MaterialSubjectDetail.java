/*
 * Gson model of a subject detail response: the subject header, a poster count and a total, and
 * separate poster and promotion lists read from the poster and daily_show keys.
 */
package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.poster.bean.PosterInfo;
import com.alveza.sixapp.promotion.bean.Promotion;

import java.util.List;

public class MaterialSubjectDetail {

    @SerializedName("subject_info")
    public MaterialSubject subjectInfo;
    @SerializedName("poster_total")
    public int posterTotal;
    @SerializedName("total")
    public int total;
    @SerializedName("poster")
    public List<PosterInfo> posterList;
    @SerializedName("daily_show")
    public List<Promotion> promotionList;

}
