/*
 * One community announcement with an id, a title and a link, read by Gson and shown as a list item
 * with view type 7. It extends BaseResponse while also serving as a list item.
 */
package com.alveza.sixapp.wenba.bean;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.ui.widget.CommonRV.IViewData;

public class WenbaAnnouncement extends BaseResponse implements IViewData {
    /**
     * The id is read as a string, unlike the numeric ids of the answer classes.
     */
    @SerializedName("id")
    private String announcementId;
    @SerializedName("title")
    private String title;
    @SerializedName("link_url")
    private String linkUrl;

    public String getAnnouncementId() {
        return announcementId;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setAnnouncementId(String announcementId) {
        this.announcementId = announcementId;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Type 7 is what the holder factory receives when an announcement is drawn.
     */
    @Override
    public int getViewType() {
        return 7;
    }
}
