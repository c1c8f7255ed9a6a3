/*
 * Result of a poster list request: the posters, their total and an updated count, plus ad, subject
 * and clock data attached to the list.
 */
package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.poster.bean.PosterDateClock;
import com.alveza.sixapp.poster.bean.PosterInfo;

import java.util.ArrayList;
import java.util.List;

public class AllPosterInfo {

    /**
     * One shared instance with an empty list and total 0; a change made to it is seen by every
     * user of EMPTYSET.
     */
    public static AllPosterInfo EMPTYSET = new AllPosterInfo(new ArrayList<PosterInfo>(), 0);

    @SerializedName("posters")
    public List<PosterInfo> posters;
    @SerializedName("total")
    public int total;
    /**
     * These three fields have no SerializedName, so Gson matches them by field name.
     */
    public PosterListAdv advData;
    public PosterListSubject subjectData;
    public PosterDateClock clockData;
    @SerializedName("updated_num")
    public int updatedNum;


    public AllPosterInfo(List<PosterInfo> posters, int total) {
        this.posters = posters;
        this.total = total;
    }

}
