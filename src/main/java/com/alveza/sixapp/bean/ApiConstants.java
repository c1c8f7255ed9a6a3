package com.alveza.sixapp.bean;

import com.alveza.sixapp.config.ServerConfig;

/**
 * Addresses of the server calls and web pages that are built outside the Retrofit services. All
 * hosts go through ServerConfig, so the sixapp.server setting moves them together.
 */
public class ApiConstants {

    /**
     * The API host, the same one the Retrofit services use in release builds.
     */
    public static final String API_HOST = ServerConfig.url("https://api.agentapp.example");
    /**
     * The mobile web pages.
     */
    public static final String WEB_HOST = ServerConfig.url("https://site.example");

    /**
     * The Sensors analytics server that the tracked events are sent to.
     */
    public static final String SENSORS_URL = ServerConfig.url("https://sensors.agentapp.example/sa?project=production");

    public static final String advUrl = API_HOST + "/bxr/app/advertisements";
    public static final String advByConditionsUrl = API_HOST + "/bxr/app/advertisements/conditions";
    public static final String advByTimeUrl = API_HOST + "/bxr/app/advertisements/time";
    public static final String advWithNextDayUrl = API_HOST + "/bxr/app/advertisements/next_day";
    public static final String addExpoUrl = API_HOST + "/bxr/app/advertisements/exposure";

    public static String getApiUrl(String path) {
        if (path == null) {
            return API_HOST;
        }
        return path.startsWith("/") ? API_HOST + path : API_HOST + "/" + path;
    }

    public static String avatarUrl(long userId) {
        return API_HOST + "/bxr/app/users/" + userId + "/avatar";
    }

    /**
     * Upload address of one of the profile pictures; pickType names which one.
     */
    public static String userImageUrl(int pickType) {
        return API_HOST + "/bxr/app/users/images?type=" + pickType;
    }

    public static String honorsUrl() {
        return API_HOST + "/bxr/app/users/honors";
    }

    public static String getCustomerPhotosUrl(Long customerId) {
        return API_HOST + "/bxr/app/customer/" + customerId + "/attachments";
    }

    public static String getFollowAttachmentUrl(long followId) {
        return API_HOST + "/bxr/app/customer/follows/" + followId + "/attachments";
    }

    public static String getRecordUploadUrl(int recordId) {
        return API_HOST + "/bxr/app/cards/records/" + recordId + "/voice";
    }

    public static String getCollectArticleUrl() {
        return API_HOST + "/bxr/app/articles/collects";
    }

    public static String getUrlCurrentCategoryArticles(String categoryId) {
        return API_HOST + "/bxr/app/categories/" + categoryId + "/articles";
    }

    public static String agentScanUrl() {
        return WEB_HOST + "/agent/scan";
    }

    public static String newMicroStandUrl(String domain) {
        return WEB_HOST + "/site/" + domain;
    }

    public static String getInviteUrl(String ssoid) {
        return WEB_HOST + "/invite?sso_id=" + ssoid;
    }

    public static String getCodeUrl() {
        return WEB_HOST + "/agent/code";
    }

    public static String getMineCardUrl() {
        return WEB_HOST + "/agent/card";
    }

    public static String anchorUrl(String token) {
        return WEB_HOST + "/learn/anchor?token=" + token;
    }

    public static String getBuildProgramUrl(long time, String token) {
        return WEB_HOST + "/plan/build?t=" + time + "&token=" + token;
    }
}
