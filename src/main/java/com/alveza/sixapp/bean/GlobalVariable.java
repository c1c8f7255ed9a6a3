/*
 * Holds process-wide state in public static fields and derives certification, product-switch and
 * popup-scheduling answers from it. The certification and product methods read authenticatedData,
 * which callers assign directly and clearAuthenticatedData sets to null; each of them except
 * getXrkCertificate checks for null before use. Popup timing and per-day popup counts are stored
 * through PreferenceManager under fixed or composed keys, while the other fields live only in
 * memory for the current process.
 */
package com.alveza.sixapp.bean;

import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.DateUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.data.net.dto.AuthenticatedDTO;
import com.alveza.sixapp.entity.AppConfig.AppSettings;
import com.alveza.sixapp.entity.AppConfig.AppSkinsDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalVariable {

    public static String channelName = "";

    public static String userToken = "";

    public static boolean isDebugMode;

    public static String lastPopupMessage;

    public static Map<String, Integer> popupLimitCounts = new HashMap<>();
    public static List<AppSettings.PopupLimitInfo> popupLimitInfos;

    /**
     * These are the preference keys for the two popup timestamps, written and read only by the
     * four popup timing methods below.
     */
    private static final String LAST_POPUP_MESSAGE_TIME_KEY = "last_popup_message_time";
    private static final String LAST_NONE_POPUP_FETCH_TIME_KEY = "last_fetch_none_popup_message_time";
    public static boolean isUpdateRequired;
    public static boolean isPopupShowing;

    public static AuthenticatedDTO.Data authenticatedData;
    public static boolean isAuthenticated;

    public static AppSkinsDTO appSkins;

    public static boolean isNetworkAvailable;

    public static int serverPort = 5005;

    public static String appName = "示例应用";

    public static int unreadMessageCount;
    public static int loginCount;

    public static boolean isAppInForeground;

    public static float screenDensity;

    public static float screenScale;

    public static boolean isFirstLaunch;

    /**
     * Tips the agent closed in this run, by key (1 = closed).
     */
    public static Map<String, Integer> closeTipFlags = new HashMap<>();

    /**
     * The agent allowed playing videos over mobile data for this run.
     */
    public static boolean allowMobileTraffic;

    public static void clearAuthenticatedData() {
        authenticatedData = null;
    }

    /**
     * Returns the server-supplied URL when data is loaded and the URL is non-empty, and otherwise
     * the fixed fallback address, so the result is never null.
     */
    public static String getCommonProductUrl() {
        if (authenticatedData != null && !StringUtils.isEmpty(authenticatedData.commonProductUrl)){
            return authenticatedData.commonProductUrl;
        }
        return "https://auth.example/auth-project/hang_up?limit=1";
    }

    /**
     * Missing data counts as needing certification, and a true result overrides every switch. With
     * certificationSwitch not 1 the answer is false. With the switch at 1, types 1 and 2 accept
     * licenseStatus 1 or 2, type 3 also accepts 5, and type 0 or any other type always needs
     * certification. For example, type 3 with status 5 returns false, but type 2 with status 5
     * returns true.
     */
    public static boolean needsCertification() {
        if (authenticatedData == null) {
            return true;
        }
        if (authenticatedData.result) {
            return false;
        }
        if (authenticatedData.certificationSwitch == 1) {
            switch (authenticatedData.licenseCertificateType) {
                case 0:
                default:
                    return true;
                case 1:
                case 2:
                    switch (GlobalVariable.authenticatedData.licenseStatus) {
                        case 1:
                        case 2:
                            return false;
                        default:
                            return true;
                    }
                case 3:
                    switch (authenticatedData.licenseStatus) {
                        case 1:
                        case 2:
                        case 5:
                            return false;
                        default:
                            return true;
                    }
            }
        }
        return false;
    }

    /**
     * Callers must make sure authenticatedData is set: with it null, this line throws
     * NullPointerException.
     */
    public static AuthenticatedDTO.XRKCertificate getXrkCertificate() {
        return authenticatedData.xrkCertificate;
    }

    /**
     * 是否有认证入口（描述和入口地址都不为空）
     */
    public static boolean hasXrkCertificateEntrance() {
        return authenticatedData != null &&
               authenticatedData.xrkCertificate != null &&
               StringUtils.isNotEmpty(authenticatedData.xrkCertificate.desc) &&
               StringUtils.isNotEmpty(authenticatedData.xrkCertificate.entranceUrl);
    }

    public static boolean isCommonProductSwitchOn() {
        if (authenticatedData == null) {
            return false;
        }
        // Returns true only when the switch is 1 and licenseStatus is anything but 1. This is not
        // the exact negation of isCommonProductOff: with a switch value other than 0 or 1, both
        // return false.
        return authenticatedData.commonProductSwitch == 1 && authenticatedData.licenseStatus != 1;
    }

    /**
     * Product marks may go on posters when no signing is pending (isCommonProductOff), as the
     * poster settings screen offers them.
     */
    public static boolean isProductPosterEnabled() {
        return isCommonProductOff();
    }

    public static boolean isCommonProductOff() {
        // Returns true when no data is loaded, when the switch is 0, or when the switch is 1 and
        // licenseStatus is 1; for example, switch 1 with status 2 gives false.
        if (authenticatedData == null || authenticatedData.commonProductSwitch == 0 ||
            (authenticatedData.commonProductSwitch == 1 && authenticatedData.licenseStatus == 1)) {
            return true;
        }
        return false;
    }

    public static void resetPopupMessageTimes() {
        // Stamps the popup time as now and zeroes the none-popup time. The next
        // isNonePopupFetchDue call then returns true at once, while isPopupMessageDue stays false
        // until four minutes pass or the day changes.
        PreferenceManager.setData(GlobalVariable.LAST_POPUP_MESSAGE_TIME_KEY, System.currentTimeMillis());
        PreferenceManager.setData(GlobalVariable.LAST_NONE_POPUP_FETCH_TIME_KEY, 0);
    }

    public static boolean isPopupMessageDue() {
        long lastRequestedTime = PreferenceManager.getLongData(GlobalVariable.LAST_POPUP_MESSAGE_TIME_KEY);
        long currentTime = System.currentTimeMillis();
        // The check is due when the clock has moved past the stored time onto a different day, or
        // when at least 240000 ms have passed. For example, stored 10:00 and now 10:03 on the same
        // day gives 180000 ms, which is not due.
        return (currentTime > lastRequestedTime && !DateUtils.isSameDay(lastRequestedTime, currentTime)) ||
               (currentTime - lastRequestedTime) >= (4 * 60 * 1000); // 每隔4分钟
    }

    public static void markNonePopupFetchTime() {
        PreferenceManager.setData(GlobalVariable.LAST_NONE_POPUP_FETCH_TIME_KEY, System.currentTimeMillis());
    }

    public static boolean isNonePopupFetchDue() {
        long lastRequestedTime = PreferenceManager.getLongData(GlobalVariable.LAST_NONE_POPUP_FETCH_TIME_KEY);
        long currentTime = System.currentTimeMillis();
        // Uses the same rule as isPopupMessageDue with a 180000 ms interval, reading the key that
        // markNonePopupFetchTime writes.
        return (currentTime > lastRequestedTime && !DateUtils.isSameDay(lastRequestedTime, currentTime)) ||
               (currentTime - lastRequestedTime) >= (3 * 60 * 1000); // 每隔3分钟
    }

    /**
     * 返回当天未达到展示上限的弹窗来源，以逗号分隔；没有则返回 null
     */
    public static String getAvailablePopupSources(String date) {
        // The result stays null when the limit list is null or empty, or when every source has
        // reached its limit.
        String resultSources = null;
        if (popupLimitInfos != null && !popupLimitInfos.isEmpty()) {
            String currentDate = com.alveza.base.util.DateUtils.formatyymmdd(
                    System.currentTimeMillis());
            for (AppSettings.PopupLimitInfo popupLimitInfo : popupLimitInfos) {
                if (popupLimitInfo == null) {
                    continue;
                }
                // The key combines the source, the caller's date and today's date, so counts
                // restart each day under a new key. The date argument must match the one later
                // passed to recordPopupShown; for example, source 3 gives
                // popup_message_limitation_3_ followed by both dates.
                String key = "popup_message_limitation_" + popupLimitInfo.source + "_" + date +"_"+currentDate;
                int shownCount = PreferenceManager.getIntData(key);
                // A source qualifies while its count is below its limit, and qualifying sources
                // are joined with commas in list order. For example, sources 1 and 4 with limits 2
                // and 1 and counts 2 and 0 give "4".
                if (shownCount < popupLimitInfo.limit) {
                    if (StringUtils.isEmpty(resultSources)) {
                        resultSources = String.valueOf(popupLimitInfo.source);
                    } else {
                        resultSources = resultSources + "," + popupLimitInfo.source;
                    }
                }
            }
        }
        return resultSources;
    }

    public static void recordPopupShown(String date, int popupSource) {
        String currentDate = com.alveza.base.util.DateUtils.formatyymmdd(
                System.currentTimeMillis());
        // Builds the same key as getAvailablePopupSources and adds one to the stored count, so
        // each call uses up one showing for that source today.
        String key = "popup_message_limitation_" + popupSource + "_" + date +"_"+currentDate;
        int shownCount = PreferenceManager.getIntData(key);
        ++shownCount;
        PreferenceManager.setData(key, shownCount);
    }
}
