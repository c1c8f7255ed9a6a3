/*
 * Gson response wrapper whose "data" array becomes the list of WenbaAnnouncement items.
 */
package com.alveza.sixapp.wenba.bean;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

import java.util.List;

public class WBAnnounceDto extends BaseResponse {
    @SerializedName("data")
    private List<WenbaAnnouncement> announcements;

    public List<WenbaAnnouncement> getData() {
        return announcements;
    }

    public void setData(List<WenbaAnnouncement> announcements) {
        this.announcements = announcements;
    }
}
