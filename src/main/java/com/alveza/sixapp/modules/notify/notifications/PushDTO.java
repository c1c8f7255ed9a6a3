/*
 * Base payload for pushes, filled by Gson from the JSON keys in its @SerializedName annotations;
 * keys missing from the JSON leave ints at 0 and strings null. getUrl and getLimit turn those
 * empty values into defaults, and subclasses override them to read their own keys.
 */
package com.alveza.sixapp.modules.notify.notifications;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.router.RouterConstants;

public class PushDTO {

    public static final int FROM_LEANCLOUD = 1;
    public static final int FROM_XGPUSH = 2;
    public static final int FROM_UMENG = 3;
    public static final int FROM_JPUSH = 4;

    public static final int TYPE_IM = 0;
    public static final int TYPE_ARTICLE = 1;
    public static final int TYPE_PRODUCT = 2;
    public static final int TYPE_SIMPLE = 3;
    public static final int TYPE_UPDATE = 100;

    public static final int LIMIT_ANYONE = 0;
    public static final int LIMIT_LOGIN = 1;
    public static final int LIMIT_VIP = 2;

    @SerializedName("type")
    public int type;

    @SerializedName("alert")
    public String alert;

    @SerializedName("title")
    public String title;

    @SerializedName("url")
    public String url;

    @SerializedName("source")
    public String source;

    @SerializedName("business_type")
    public int business_type;

    @SerializedName("id")
    public String id;

    @SerializedName("batch_id")
    public String batch_id;

    @SerializedName("limit")
    public int limit;

    public int fromSource;

    public String getBatchId() {
        return batch_id;
    }

    public int getFromSource() {
        return fromSource;
    }

    public int getLimit() {
        // Zero, which an absent limit key also gives, reports LIMIT_ANYONE; any other value, even
        // one outside the LIMIT_ constants, is returned unchanged.
        if(limit == 0) {
            return LIMIT_ANYONE;
        }
        return limit;
    }

    public String getSource() {
        return source;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        // Only a null url falls back to the main/index route; an empty string is returned as is.
        if(url == null) {
            return RouterConstants.buildUri("main/index");
        }
        return url;
    }

    public void setFromSource(int fromSource){
        this.fromSource = fromSource;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
