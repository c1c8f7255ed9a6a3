/*
 * Gson-mapped clue statistics: total, unsaved and saved clue counts, plus a monthly list that
 * pairs each month string with its clue count.
 */
package com.alveza.sixapp.custom.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClueStatistic {
    @SerializedName("total_clues")
    public int totalClueNum;
    @SerializedName("unsaved_clues")
    public int unsaveClueNum;
    @SerializedName("saved_clues")
    public int saveClueNum;
    @SerializedName("monthly")
    public List<Monthly> monthlies;

    public class Monthly{
        @SerializedName("month")
        public String month;
        @SerializedName("clues")
        public int clues;
    }
}
