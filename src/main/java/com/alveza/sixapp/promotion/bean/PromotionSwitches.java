/*
 * Holds share settings read by Gson and answers display questions about them. The image card and
 * the video card each have a Switch with a work section and a user section. Each per-flag method
 * first checks its card and section for null through hasImageWork, hasImageUserCard or their video
 * twins, so the field reads after && never run on a missing object. A flag counts as on only when
 * its int value is exactly 1.
 */
package com.alveza.sixapp.promotion.bean;

import com.google.gson.annotations.SerializedName;
import com.alveza.base.util.StringUtils;

/**
 * 获取分享设置
 */
public class PromotionSwitches {

    @SerializedName("status")
    public int status;

    @SerializedName("content")
    public String content;

    @SerializedName("default_content")
    public String defaultContent;

    @SerializedName("video_card_status")
    public int videoCardStatus;

    @SerializedName("video_card")
    public Switch videoCard;

    @SerializedName("image_card_status")
    public int imageCardStatus;

    @SerializedName("image_card")
    public Switch imageCard;

    @SerializedName("product_setting_status")
    public int productSettingStatus;


    /**
     * Returns content when StringUtils.isNotEmpty accepts it, and defaultContent otherwise; if
     * hasContent is true, this result is a non-empty string.
     */
    public String getDisplayContent() {
        return StringUtils.isNotEmpty(content) ? content : defaultContent;
    }

    public boolean hasContent() {
        return StringUtils.isNotEmpty(defaultContent) || StringUtils.isNotEmpty(content);
    }

    public boolean hasImageWork() {
        return imageCard != null && imageCard.hasWorkCard();
    }

    /**
     * Reads only imageCardStatus and ignores imageCard, so the card can be on while no section is
     * enabled.
     */
    public boolean isImageCardOn() {
        return imageCardStatus == 1;
    }

    /**
     * A section counts only when at least one of its flags is 1. With clock 0 and employee 0,
     * hasImageWork is false, so this returns false as well.
     */
    public boolean isImageWorkEmployee() {
        return hasImageWork() && imageCard.work.employee == 1;
    }

    public boolean isImageWorkClock() {
        return hasImageWork() && imageCard.work.clock == 1;
    }

    public boolean isImageAvatarShown() {
        return hasImageUserCard() && imageCard.userCard.avatar == 1;
    }

    public boolean isImageCompanyShown() {
        return hasImageUserCard() && imageCard.userCard.company == 1;
    }

    public boolean hasImageUserCard() {
        return imageCard != null && imageCard.hasUserCard();
    }

    public boolean isImageNicknameShown() {
        return hasImageUserCard() && imageCard.userCard.nickname == 1;
    }

    public boolean isImagePhoneShown() {
        return hasImageUserCard() && imageCard.userCard.phone == 1;
    }

    /**
     * True when either company or nickname is shown; for example, nickname 0 and company 1 gives
     * true.
     */
    public boolean isImageCompanyOrNickname() {
        return isImageCompanyShown() || isImageNicknameShown();
    }

    public boolean hasVideoWork() {
        return videoCard != null && videoCard.hasWorkCard();
    }

    public boolean isVideoCardOn() {
        return videoCardStatus == 1;
    }

    public boolean isVideoWorkEmployee() {
        return hasVideoWork() && videoCard.work.employee == 1;
    }

    public boolean isVideoWorkClock() {
        return hasVideoWork() && videoCard.work.clock == 1;
    }

    public boolean isVideoAvatarShown() {
        return hasVideoUserCard() && videoCard.userCard.avatar == 1;
    }

    public boolean isVideoCompanyShown() {
        return hasVideoUserCard() && videoCard.userCard.company == 1;
    }

    public boolean hasVideoUserCard() {
        return videoCard != null && videoCard.hasUserCard();
    }

    public boolean isVideoNicknameShown() {
        return hasVideoUserCard() && videoCard.userCard.nickname == 1;
    }

    public boolean isVideoPhoneShown() {
        return hasVideoUserCard() && videoCard.userCard.phone == 1;
    }

    public boolean isVideoCompanyOrNickname() {
        return isVideoCompanyShown() || isVideoNicknameShown();
    }

    /**
     * Switch, WorkCard and UserCard are non-static inner classes, so creating one outside Gson
     * needs an enclosing PromotionSwitches instance.
     */
    public class Switch {

        @SerializedName("user_card")
        public UserCard userCard;

        @SerializedName("work")
        public WorkCard work;

        public boolean hasUserCard() {
            return userCard != null && userCard.isUserCardEnabled();
        }

        public boolean hasWorkCard() {
            return work != null && work.isWorkEnabled();
        }

    }

    public class WorkCard {

        @SerializedName("clock")
        public int clock;

        @SerializedName("employee")
        public int employee;

        /**
         * Any value other than 1, including 2, counts as off.
         */
        public boolean isWorkEnabled() {
            return clock == 1 ||
                    employee == 1;
        }

    }

    public class UserCard {

        @SerializedName("nickname")
        public int nickname;

        @SerializedName("company")
        public int company;

        @SerializedName("phone")
        public int phone;

        @SerializedName("avatar")
        public int avatar;

        /**
         * When all four flags are 0, the card's user section counts as absent.
         */
        public boolean isUserCardEnabled() {
            return nickname == 1 ||
                    company == 1 ||
                    phone == 1 ||
                    avatar == 1;
        }

    }

}
