package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;

public class NoticeArticleBeReadDTO {
    @SerializedName("article_id")
    public String articleId;

    /**
     * No SerializedName, so the key is the field name; the boxed Long stays null when absent.
     */
    public Long id;

    /**
     * The notice's own id (NoticeEntity.noticeId), which NoticeManager.readNotices takes.
     */
    public String noticeId;
}
