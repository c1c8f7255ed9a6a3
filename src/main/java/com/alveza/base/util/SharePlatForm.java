/*
 * Lists the share targets, each tied to a text label, and offers preset groups of them. Label text
 * converts to a constant through convertToEmun, with two extra aliases for the two WeChat targets;
 * toString returns the label. The static array methods build a new array on each call, so callers
 * may change it freely.
 */
package com.alveza.base.util;

import android.text.TextUtils;

public enum SharePlatForm {
    WEIXIN("weixin"),
    WEIXIN_CIRCLE("weixin_circle"),
    QQ("qq"),
    QZONE("qzone"),
    SMS("sms"),
    COPYLINK("copylink"),
    DOU_YIN_PUBLISH("douyin");

    /**
     * These index constants equal the declaration order (ordinal) of the matching constants, from
     * 0 to 6.
     */
    public static final int WEIXIN_INDEX = 0;
    public static final int WEIXIN_CIRCLE_INDEX = 1;
    public static final int QQ_INDEX = 2;
    public static final int QZONE_INDEX = 3;
    public static final int SMS_INDEX = 4;
    public static final int COPYLINK_INDEX = 5;
    public static final int DOU_YIN_PUBLISH_INDEX = 6;

    /**
     * Type codes accepted by getSharePlatFormsByType.
     */
    public static final int TYPE_QQ_AND_QZONE = 1;
    public static final int TYPE_JUST_WX_CIRCLE = 2;
    public static final int TYPE_JUST_WX = 3;


    private String label;

    private SharePlatForm(String platformLabel) {
        this.label = platformLabel;
    }

    // 是否支持授权
    public boolean isSupportAuthorization() {
        // Returns false for every constant.
        return false;
    }

    // 是否支持程序
    public static boolean isSupportMin(SharePlatForm platForm) {
        return platForm == WEIXIN_CIRCLE || platForm == WEIXIN;
    }

    // 默认授权回调
    public int getReqCode() {
        // Returns 0 for every constant.
        return 0;
    }

    // 是否需要自定义
    public boolean isCustomPlatform() {
        // Returns true for every constant.
        return true;
    }

    public String toString() {
        return label;
    }

    /**
     * A null or empty key returns null. "wxtimeline" and "wxsession" are checked before the
     * labels, so "wxsession" gives WEIXIN, "qzone" gives QZONE and an unknown key gives null. The
     * match is exact and case-sensitive against the trimmed label.
     */
    public static SharePlatForm convertToEmun(String convertKey) {
        if (TextUtils.isEmpty(convertKey)) return null;
        if (convertKey.equals("wxtimeline")) {
            return WEIXIN_CIRCLE;
        } else if (convertKey.equals("wxsession")) {
            return WEIXIN;
        } else {
            for (SharePlatForm sharePlatForm : SharePlatForm.values()) {
                if (sharePlatForm.toString().trim().equals(convertKey)) {
                    return sharePlatForm;
                }
            }
        }
        return null;
    }

    public static SharePlatForm[] getShareAllPlatforms() {
        SharePlatForm[] sharePlatForms = new SharePlatForm[]{WEIXIN_CIRCLE, WEIXIN, QQ, QZONE};
        return sharePlatForms;
    }

    /**
     * Any code other than 1, 2 or 3 falls back to the full list of four platforms.
     */
    public static SharePlatForm[] getSharePlatFormsByType(int type) {
        switch (type) {
            case TYPE_QQ_AND_QZONE:
                return new SharePlatForm[]{QQ, QZONE};
            case TYPE_JUST_WX_CIRCLE:
                return new SharePlatForm[]{WEIXIN_CIRCLE};
            case TYPE_JUST_WX:
                return new SharePlatForm[]{WEIXIN};
            default:
                return getShareAllPlatforms();
        }
    }

    public static SharePlatForm getShareVideoPlatForms() {
        return DOU_YIN_PUBLISH;
    }

    public static SharePlatForm[] getDefaultPlatform() {
        // Same as getShareAllPlatforms plus COPYLINK at the end.
        return new SharePlatForm[]{WEIXIN_CIRCLE, WEIXIN, QQ, QZONE, COPYLINK};
    }

    public static SharePlatForm[] getShareMultiPlatforms() {
        SharePlatForm[] sharePlatForms = new SharePlatForm[]{WEIXIN_CIRCLE, WEIXIN, QQ};
        return sharePlatForms;
    }

    public static SharePlatForm[] getShareFilePlatForms() {
        SharePlatForm[] sharePlatForms = new SharePlatForm[]{WEIXIN, QQ};
        return sharePlatForms;
    }

    public static SharePlatForm[] getShareWeiXinPlatForms() {
        return new SharePlatForm[]{WEIXIN_CIRCLE, WEIXIN};
    }
}
