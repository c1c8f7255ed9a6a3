/*
 * Gson maps a JSON object of medal, tarento and achievement data, call counts and avatar links
 * onto these public fields. Only the SerializedName strings have to match the JSON keys, so the
 * Java names can be changed freely. The medal and tarento active flags stay raw ints, while
 * isCoach and hasPhonePermiss are read straight into booleans.
 */
package com.alveza.sixapp.learn.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AchievementInfo {
    @SerializedName("icon_url")
    public List<String> iconUrls;
    @SerializedName("descr")
    public String descr;
    @SerializedName("is_medal_active")
    public int isMedalActive;
    @SerializedName("medal_level")
    public String medalLevel;
    @SerializedName("medal_url")
    public String medalUrl;
    @SerializedName("medal_descr")
    public String medalDescr;
    @SerializedName("is_tatento_active")
    public int isTatentoActive;
    @SerializedName("tarento_level")
    public String tarentoLevel;
    @SerializedName("tarento_url")
    public String tarentoUrl;
    @SerializedName("tarento_descr")
    public String tarentoDescr;
    /**
     * Each element is an inner Achievement with a category string and an int level.
     */
    @SerializedName("achievements")
    public List<Achievement> achievements;
    @SerializedName("is_coach")
    public boolean isCoach;
    @SerializedName("phone_pmsn")
    public boolean hasPhonePermiss;
    @SerializedName("call_limit_count")
    public int callLimitCount;
    @SerializedName("call_count_residue")
    public int callCountResidue;
    @SerializedName("small_avatar_url")
    public String smallAvatarDecorate;
    @SerializedName("avatar_url")
    public String avatarDecorate;

    /**
     * Non-static inner class, so each instance is tied to an enclosing AchievementInfo.
     */
    public class Achievement {
        //业绩类别
        @SerializedName("category")
        public String category;
        //业绩级别
        @SerializedName("level")
        public int level;
    }
}
