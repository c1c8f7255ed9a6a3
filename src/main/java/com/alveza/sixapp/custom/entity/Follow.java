/*
 * Holds one contact record for a customer as Gson reads it, with its attachment files held in the
 * nested Attachment type. The record is Serializable, so it and its attachment list can be passed
 * whole wherever Java serialization is used.
 */
package com.alveza.sixapp.custom.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Follow implements Serializable {

    /**
     * These are the values expected in channel below; the same numbers mean different things in
     * Insurance's Channel_ constants.
     */
    public static final int CHANNEL_HAND = 1;
    public static final int CHANNEL_POLICY = 2;

    @SerializedName("id")
    public long id;

    @SerializedName("customer_id")
    public long customerId;

    @SerializedName("follow_time")
    public long time;

    @SerializedName("attachments")
    public int attachmentNum;

    @SerializedName("channel")
    public int channel;

    @SerializedName("content")
    public String content;

    /**
     * This field has no annotation, so Gson can only fill it from a JSON key spelled hasMore; when
     * that key is absent it stays false.
     */
    public boolean hasMore = false;

    @SerializedName("attachments_list")
    public List<Attachment> attachments;

    public class Attachment implements Serializable {
        /**
         * mediaType is compared with these constants as a string, so case and spelling must match
         * exactly.
         */
        public static final String TYPE_IMAGE = "image";
        public static final String TYPE_HTML = "html";

        @SerializedName("id")
        public long id;

        @SerializedName("follow_id")
        public long followId;

        @SerializedName("name")
        public String name;

        @SerializedName("media_type")
        public String mediaType;

        @SerializedName("thumbnail_url")
        public String thumbnailUrl;

        @SerializedName("image_url")
        public String imageUrl;
    }

}
