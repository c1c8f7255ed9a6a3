/*
 * Gson model for the greeting card replies. One class covers the card list, a single card and a
 * holiday with its cards, so any field the current reply lacks stays null or zero. The nested
 * CardBean carries one card's addresses, blessings and style. MakeCardView reads a card's image,
 * default blessing, id and holiday id, and writes the edited blessing back.
 */
package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Greeting cards: the list reply (greeting_cards), one card (greeting_card), or a holiday with
 * its cards, dates and the days left until it.
 */
public class CardListBean extends BaseResponse implements Serializable {
    /**
     * Read through two getters, getGreetingCards and getGreeting_cards, which return this same
     * list.
     */
    @SerializedName("greeting_cards")
    private List<CardBean> greetingCards;
    @SerializedName("greeting_card")
    private CardBean greetingCard;
    /**
     * Holiday of the reply as a whole; each CardBean also carries its own holiday_id, and that is
     * the one sent when a card is made.
     */
    @SerializedName("holiday_id")
    private int holidayId;
    @SerializedName("holiday_name")
    private String holidayName;
    @SerializedName("start_time")
    private long startTime;
    @SerializedName("end_time")
    private long endTime;
    @SerializedName("rest_days")
    private int restDays;
    /**
     * The cards of the older list reply.
     */
    public List<CardBean> cards;

    public List<CardBean> getGreetingCards() {
        return greetingCards;
    }

    public List<CardBean> getGreeting_cards() {
        return greetingCards;
    }

    public CardBean getGreetingCard() {
        return greetingCard;
    }

    public int getHolidayId() {
        return holidayId;
    }

    public String getHolidayName() {
        return holidayName;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getRestDays() {
        return restDays;
    }

    /**
     * One greeting card.
     */
    public static class CardBean implements Serializable {
        /**
         * Sent as the card id when a card is made.
         */
        private int id;
        private String name;
        @SerializedName("thumbnail_url")
        private String thumbnailUrl;
        /**
         * Full-size picture that MakeCardView loads; thumbnail_url and cover_url are separate
         * addresses.
         */
        @SerializedName("image_url")
        private String imageUrl;
        /**
         * Kept apart from default_blessing; MakeCardView shows and edits only default_blessing.
         */
        private String blessing;
        @SerializedName("holiday_id")
        private int holidayId;
        @SerializedName("default_blessing")
        private String defaultBlessing;
        @SerializedName("cover_url")
        private String coverUrl;
        private String style;
        /**
         * Colours read from style when the card is shown.
         */
        private String contentColor;
        /**
         * Without SerializedName, these two and contentColor are filled from JSON only under keys
         * spelled exactly like the field names; otherwise they stay null until set.
         */
        private String senderColor;
        private String receiverColor;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getBlessing() {
            return blessing;
        }

        public int getHolidayId() {
            return holidayId;
        }

        /**
         * Lets code overwrite the card's holiday id, which making the card then sends.
         */
        public void setHolidayId(int holidayId) {
            this.holidayId = holidayId;
        }

        public String getDefaultBlessing() {
            return defaultBlessing;
        }

        /**
         * requestShare writes the trimmed, edited blessing here, so later reads of this card
         * return the edited text rather than the server's default.
         */
        public void setDefaultBlessing(String defaultBlessing) {
            this.defaultBlessing = defaultBlessing;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        /**
         * "content_color:#..;sender_color:#..;receiver_color:#..;content_rect:(l,t,r,b)"
         */
        public String getStyle() {
            return style;
        }

        public String getContentColor() {
            return contentColor;
        }

        public void setContentColor(String contentColor) {
            this.contentColor = contentColor;
        }

        public String getSenderColor() {
            return senderColor;
        }

        public void setSenderColor(String senderColor) {
            this.senderColor = senderColor;
        }

        public String getReceiverColor() {
            return receiverColor;
        }

        public void setReceiverColor(String receiverColor) {
            this.receiverColor = receiverColor;
        }
    }
}
