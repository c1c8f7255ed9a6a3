/*
 * Notification payload parsed by Gson that also inherits BaseResponse's fields and can be passed
 * as Serializable.
 */
package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotificationContent extends BaseResponse implements Serializable{
    @SerializedName("id")
    public String id;
    /**
     * Boxed Long, so a missing expire_time stays null, whereas created_time and priority default
     * to 0.
     */
    @SerializedName("expire_time")
    public Long expire_time;
    @SerializedName("created_time")
    public long created_time;
    @SerializedName("priority")
    public long priority;
    @SerializedName("tags")
    public Tag tag;
    @SerializedName("had_showed")
    public boolean hadShowed;
    @SerializedName("content")
    public String content;
    @SerializedName("code")
    public String code;

    /**
     * Inner class read from the tags key; it carries only an sso_id.
     */
    public class Tag {
        @SerializedName("sso_id")
        public String ssoId;
    }
}
