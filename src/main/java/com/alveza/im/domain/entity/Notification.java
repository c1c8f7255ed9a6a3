/*
 * Conversation-list entry model filled by Gson, accepting camelCase or snake_case keys for the
 * date, id and type. The token is its identity: equals and hashCode use only the token, and
 * newToken derives one as an MD5 of the owner id, the type label and the noticeable id. Sorting
 * follows lastNoticeDate so newer entries come first.
 */
package com.alveza.im.domain.entity;

import com.google.gson.annotations.SerializedName;
import com.alveza.im.utils.DateUtil;
import com.alveza.im.utils.MD5;

import java.io.Serializable;

public class Notification implements Serializable, Comparable {

    public String token;
    public String title;
    public int    badge;
    @SerializedName(value = "lastNoticeDate",alternate = "last_notice_date")
    public String lastNoticeDate;
    @SerializedName(value = "noticeableId",alternate = "noticeable_id")
    public long   noticeableId;
    @SerializedName(value = "noticeableType",alternate = "noticeable_type")
    public NoticeableType noticeableType;
    public Noticeable     noticeable;


    /**
     * For example, owner 42 with type User and noticeableId 7 hashes the text 42:User:7. The type
     * prints through NoticeableType.toString.
     */
    public static String newToken(long ownerId, Notification notification) {
        return MD5.getMD5(ownerId + ":" + notification.noticeableType + ":" + notification.noticeableId);
    }

    // Newer notifications sort first
    @Override
    public int compareTo(Object o) {
        // A non-Notification argument gives -1. Otherwise DateUtil's sign is reversed, so a later
        // lastNoticeDate sorts first.
        if (o instanceof Notification) {
            int time = DateUtil.compareTime(this.lastNoticeDate, ((Notification) o).lastNoticeDate);
            if (time == 0) {
                return 0;
            } else if (time < 0) {
                return 1;
            } else {
                return -1;
            }
        }
        return -1;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Notification) {
            // Needs this token to be non-null, whereas hashCode treats a null token as an empty
            // string.
            return this.token.equals(((Notification) o).token);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return getToken().hashCode();
    }

    /**
     * Target summary. channel may arrive as channel, uid or token, and avatar as avatar or pic;
     * channel and kind default to empty strings.
     */
    public static class Noticeable implements Serializable {
        public long   id;
        @SerializedName(value = "channel",alternate = {"uid", "token"})
        public String channel = "";
        public String name;
        @SerializedName(value = "avatar",alternate = "pic")
        public String avatar;
        public String kind    = "";
    }

    /**
     * Null-safe token accessor that hashCode relies on.
     */
    public String getToken() {
        return token != null ? token : "";
    }
}
