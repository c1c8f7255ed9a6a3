/*
 * Article push payload: getUrl builds the reader article route from article_id, and getLimit
 * reports LIMIT_ANYONE whatever the limit key held.
 */
package com.alveza.sixapp.modules.notify.notifications;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.router.RouterConstants;

public class PushArticleDTO extends PushDTO {
    @SerializedName("article_id")
    public String articleId;

    @Override
    public String getUrl(){
        return RouterConstants.buildUri("reader/article/?id=" + articleId);
    }

    @Override
    public int getLimit(){
        return LIMIT_ANYONE;
    }

}
