/*
 * Builds a popup notice event by turning each entity's JSON content into an Info holding a type,
 * an image URL and a link URL. It accepts both a format with a type key and an older coupon-style
 * format without one, and keeps the raw entities as well.
 */
package com.alveza.sixapp.controller.event.NoticeEvent;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.alveza.base.util.GsonUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.store.entity.NoticeEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 弹窗通知
 */

public class NoticeNewPopupEvent extends NoticeEvent{
    public List<Info> infos;
    public List<NoticeEntity> mNoticeEntities;

    /**
     * Gson's SerializedName maps these fields to the JSON keys type, img_url and link_url.
     */
    public static class Info {
        @SerializedName("type")
        public String type;
        @SerializedName("img_url")
        public String imgUrl;
        @SerializedName("link_url")
        public String linkUrl;
    }

    public NoticeNewPopupEvent(int state) {
        super(state);
    }

    /**
     * Entities with empty content, or with content that is not a JSON object, add nothing, so
     * infos may be shorter than mNoticeEntities and their indexes need not line up.
     */
    private void handleNoticeEntitys(List<NoticeEntity> noticeEntities){
        infos = new ArrayList<>();
        Info info;
        for (NoticeEntity entity : noticeEntities) {
            if (!TextUtils.isEmpty(entity.content)) {
                try {

                    //是否为老数据（没有type字段）
                    boolean isOld = false;
                    //判断是新数据还是老数据
                    JSONObject object = new JSONObject(entity.content);
                    // org.json's isNull is true both when type is absent and when it holds JSON
                    // null, so either case takes the old-format path.
                    if (object.isNull("type")) {
                        isOld = true;
                    }

                    if(isOld){//针对老数据，做兼容处理
                        NoticeRewardCardEvent.Coupon coupon = GsonUtils.fromJson(entity.content, NoticeRewardCardEvent.Coupon.class);
                        // An old-format entry missing either URL yields null, and that null is
                        // still added below, so infos can hold null elements.
                        if(null == coupon|| !StringUtils.isNotEmpty(coupon.imgUrl) || !StringUtils.isNotEmpty(coupon.linkUrl)) {
                            info  = null;
                        } else {
                            info = new Info();
                            info.type = "img";
                            info.imgUrl = coupon.imgUrl;
                            info.linkUrl = coupon.linkUrl;
                        }
                    }else{
                        info = GsonUtils.fromJson(entity.content, Info.class);
                    }
                    infos.add(info);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public NoticeNewPopupEvent(List<NoticeEntity> noticeEntities) {
        super(noticeEntities);
        handleNoticeEntitys(noticeEntities);
        this.mNoticeEntities = noticeEntities;
    }
}
