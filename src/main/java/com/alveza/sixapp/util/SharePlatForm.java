/*
 * Lists share targets, each carrying a lowercase key that toString returns instead of the constant
 * name. fromShareKey maps a key back to a constant. wxtimeline and wxsession are aliases for the
 * two Weixin constants, other keys must equal a constant's key exactly, and empty or unknown keys
 * give null. The static getters build a new array on each call, always in the same order with
 * WEIXIN_CIRCLE first.
 */
package com.alveza.sixapp.util;

import android.text.TextUtils;

public enum SharePlatForm {
    WEIXIN("weixin"),
    WEIXIN_CIRCLE("weixin_circle"),
    QQ("qq"),
    QZONE("qzone"),
    SMS("sms"),
    COPYLINK("copylink");

    /**
     * Each index equals the matching constant's ordinal, so reordering the constants breaks that
     * correspondence.
     */
    public static final int WEIXIN_INDEX = 0;
    public static final int WEIXIN_CIRCLE_INDEX = 1;
    public static final int QQ_INDEX = 2;
    public static final int QZONE_INDEX = 3;
    public static final int SMS_INDEX = 4;
    public static final int COPYLINK_INDEX = 5;

    private String platformName;

    public static SharePlatForm fromShareKey(String key){
        SharePlatForm result = null;
        if (!TextUtils.isEmpty(key)) {
            if (key.equals("wxtimeline")) {
                return WEIXIN_CIRCLE;
            } else if (key.equals("wxsession")){
                return WEIXIN;
            } else {
                SharePlatForm[] values = SharePlatForm.values();
                for (SharePlatForm platForm : values) {
                    if (platForm.toString().trim().equals(key)) {
                        return platForm;
                    }
                }
            }
        }
        return result;
    }

    private SharePlatForm(String platformName) {
        this.platformName = platformName;
    }

    @Override
    public String toString() {
        return this.platformName;
    }

    /**
     * These return the same fixed value for every constant.
     */
    public boolean isAvailable() {
        return true;
    }

    public boolean isHidden() {
        return false;
    }

    public int getSortOrder() {
        return 0;
    }

    public static SharePlatForm[] getCopyablePlatforms() {
        return new SharePlatForm[] {WEIXIN_CIRCLE, WEIXIN, QQ, QZONE, COPYLINK};
    }

    public static SharePlatForm[] getSocialPlatforms() {
        return new SharePlatForm[] {WEIXIN_CIRCLE, WEIXIN, QQ, QZONE};
    }

    public static SharePlatForm[] getCorePlatforms() {
        return new SharePlatForm[] {WEIXIN_CIRCLE, WEIXIN, QQ};
    }

    public static SharePlatForm[] getWeixinPlatforms(){
        return new SharePlatForm[] {WEIXIN_CIRCLE, WEIXIN};
    }
}
